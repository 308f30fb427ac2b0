/*
 * Sets up the shared monitor, its listener and its tick source once, and gives callers executor
 * proxies bound to that monitor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WatcherManager {
    private static WatcherManager instance;
    private static volatile TargetMonitor monitor;
    private static WatchListener listener;
    static volatile Context appContext;
    /**
     * At most one thread and an unbounded queue, so reports upload one at a time; with no core
     * threads and zero keep-alive, the thread ends once the queue is empty.
     */
    static ExecutorService executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    /**
     * Limit in milliseconds that tickTime must exceed before a target is reported: 30 seconds
     * normally, 5 in debug builds.
     */
    static long maxTimeMillis = 30000;

    public static WatcherManager getInstance(Context context) {
        // Only the first context passed in is kept, as its application context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (WatcherManager.class) {
                if (instance == null) {
                    instance = new WatcherManager(context);
                }
            }
        }
        return instance;
    }

    private WatcherManager(Context context) {
        LogUtil2.logDebug("WatcherHandlerManager", "init");
        monitor = new TargetMonitor();
        listener = new WatchListenerImpl();
        // Debug builds tick every few seconds with a shorter limit; otherwise ticks follow the minute broadcast
        if (SdkConfig2.isDebugMode(context)) {
            maxTimeMillis = 5000;
            monitor.starter = new PeriodicStarter(monitor, (byte) 0);
        } else {
            monitor.starter = new TimeTickStarter(monitor, context);
        }
        monitor.watchers.add(listener);
        monitor.starter.start();
    }

    /**
     * monitor is set only by the constructor, so getInstance must run first; otherwise the proxy
     * is built with a null monitor.
     */
    public static ExecutorService wrapExecutor(ExecutorService executor) {
        return ExecutorProxies.wrapExecutor(executor, monitor);
    }

    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        return ExecutorProxies.wrapScheduledExecutor(scheduledExecutorService, monitor);
    }
}
