/*
 * Detects tasks that run too long on executors wrapped through this class and uploads one report
 * per overdue task. The first getInstance call builds the shared WatcherHandler, picks a debug or
 * release ticker, registers a WatchListener and starts ticking. wrapExecutor and wrapScheduled
 * pass that same handler to WatchedExecutors, so they get a handler only after getInstance has
 * run. The listener decides through isOverdue whether a target's tickTime exceeds maxTime and
 * reports it through onTimeout on a single-thread upload executor. It forgets the target again
 * when the target is reset or stops.
 */
package com.qihoo.sdk.report.watch;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.MidUtil;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 主线程任务监视器管理.
 */
public class WatchManager {

    //原则上此pool线程数小于等于2
    static ExecutorService uploadExecutor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * 消息执行超过此时间(毫秒)，判定为可疑状态
     */
    static long maxTime = 30 * 1000L;
    /**
     * Application context captured on the first getInstance call and read by the upload task;
     * volatile so that task's thread sees the value.
     */
    static volatile Context appContext;
    private static WatchManager instance;
    /**
     * Created in the constructor and handed to every wrapped executor.
     */
    private volatile static WatcherHandler watcherHandler;
    private static WatcherHandler.Listener listener;

    /**
     * Debug mode shortens the static maxTime to 5 seconds for all targets. The listener is added
     * before the ticker starts, so the very first tick can already reach it.
     */
    private WatchManager(Context context) {
        LogUtil2.log("WatcherHandlerManager", "init");
        watcherHandler = new WatcherHandler();
        listener = new WatchListener();

        if (QHConfig.isDebugMode(context)) {
            maxTime = 5 * 1000L;
            watcherHandler.ticker = watcherHandler.new DebugTicker();
        } else {
            watcherHandler.ticker = watcherHandler.new ReleaseTicker(context);
        }
        watcherHandler.listeners.add(listener);
        watcherHandler.ticker.start();
    }

    public static WatchManager getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // Checked again under the class lock, so only one manager, handler and ticker are built
        // even when several threads call at once.
        if (instance == null) {
            synchronized (WatchManager.class) {
                if (instance == null) {
                    instance = new WatchManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 主动方式, packaging通过监视的{@link ExecutorService}
     *
     * @param others 原来的ExecutorService
     * @return 可监控的ExecutorService
     */
    public static ExecutorService wrapExecutor(ExecutorService others) {
        return WatchedExecutors.wrap(others, watcherHandler);
    }

    /**
     * 主动方式, packaging通过监视的{@link ScheduledExecutorService}
     *
     * @param others 原来的ScheduledExecutorService
     * @return 可监控的ScheduledExecutorService
     */
    public static ScheduledExecutorService wrapScheduled(ScheduledExecutorService others) {
        return WatchedExecutors.wrapScheduled(others, watcherHandler);
    }

    /**
     * record executing with the time exceeds maximum,
     * therefore to save memory, here the timer triggers once to record.
     */
    final static class WatchListener implements WatcherHandler.Listener {
        /**
         * to save memory for each Object, here Object key to record.
         */
        private final Set reportedKeys = new HashSet();

        /**
         * Overdue means tickTime beyond maxTime and not yet reported. Example: with maxTime 30000,
         * a tickTime of 31000 fires once; after onTimeout stores the targetId, the same target
         * stays quiet until onTargetReset or onTargetStopping removes it.
         */
        @Override
        public final boolean isOverdue(WatchedTarget target) {
            return target.tickTime > WatchManager.maxTime &&
                    !reportedKeys.contains(target.identity().targetId);
        }

        @Override
        public final void onTimeout(final WatchedTarget target) {
            LogUtil2.log("WatcherHandlerImpl", "process: " + target);
            // The id is recorded before the mode checks, so a target skipped in manual or safe
            // mode, or when upload is not allowed, is not offered again until it is reset or
            // stops.
            reportedKeys.add(target.identity().targetId);
            if (QHConfig.isManualMode(appContext) || QHConfig.isSafeModel(appContext)) {
                return;
            }
            if (LogUtil2.canUpload(appContext)) {
                try {
                    // can report
                    Runnable task = new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                JSONObject jsonData = new JSONObject();
                                jsonData.put("enqueueTime", target.enqueueTime);
                                jsonData.put("tickTime", target.tickTime);
                                jsonData.put("startTime", target.startTime);
                                jsonData.put("info", target.identity().toString());
                                // Each stack is sent as one newline-separated string and is
                                // omitted when null or empty.
                                if (target.callerStack != null && target.callerStack.length > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (StackTraceElement anElement : target.callerStack) {
                                        sb.append(anElement.toString());
                                        sb.append("\n");
                                    }
                                    jsonData.put("callerStack", sb.toString());
                                }
                                if (target.tickStack != null && target.tickStack.length > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (StackTraceElement anElement : target.tickStack) {
                                        sb.append(anElement.toString());
                                        sb.append("\n");
                                    }
                                    jsonData.put("tickStack", sb.toString());
                                }
                                jsonData.put("packageName", appContext.getPackageName());
                                jsonData.put("channel", QHStatAgent.getChannel(appContext));
                                jsonData.put("appkey", LogUtil2.getAppKey());
                                jsonData.put("androidId", LogUtil2.getAndroidId(appContext));
                                jsonData.put("isDebug", QHConfig.isDebugMode(appContext));
                                jsonData.put("maxTime", WatchManager.maxTime);
                                jsonData.put("mid", MidUtil.toMid(LogUtil2.getDeviceId(appContext)));
                                String logJsonData = jsonData.toString();
                                LogUtil2.log("WatcherHandlerImpl", "jsonData: " + logJsonData);
                                // Form body with the fixed p=msdk and the encoded JSON as content,
                                // posted to ConfigStore.uploadUrl as UTF-8.
                                String content = "p=" + "msdk" + "&content=" + LogUtil2.encode(logJsonData);
                                HttpURLConnection connection = null;
                                try {
                                    connection = LogUtil2.openConnection(ConfigStore.uploadUrl, "POST", content, "UTF-8");
                                    // Check the connection status
                                    int statusCode = connection.getResponseCode();
                                    // Only status 200 counts as success. Any other code becomes an
                                    // exception that is logged here, then wrapped and rethrown to
                                    // the outer catch, which logs it again.
                                    if (statusCode == 200) {
                                    } else {
                                        throw new Exception("upload failed");
                                    }
                                } catch (Throwable t) {
                                    LogUtil2.logError("WatcherHandlerImpl", "readFromPath", t);
                                    throw new Exception(t);
                                } finally {
                                    // Runs on success and failure alike: it closes the response
                                    // stream, ignoring errors such as those getInputStream raises
                                    // for error responses, and then disconnects.
                                    if (connection != null) {
                                        try {
                                            LogUtil2.closeQuietly(connection.getInputStream());
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            } catch (Throwable e) {
                                LogUtil2.logError("WatcherHandlerImpl", "process", e);
                            }
                        }
                    };
                    // Submission errors are caught and logged so they never propagate out of
                    // onTimeout.
                    uploadExecutor.submit(task);
                } catch (Throwable e) {
                    LogUtil2.logError("WatcherHandlerImpl", "", e);
                }
            }
        }

        @Override
        public final void onTargetStopping(WatchedTarget target) {
            LogUtil2.log("WatcherHandlerImpl", "onTargetStopping: " + target);
            // Clearing the id lets the same target be reported again on a later overdue run.
            reportedKeys.remove(target.identity().targetId);
        }

        @Override
        public final void onTargetStarted(WatchedTarget target) {
            LogUtil2.log("WatcherHandlerImpl", "onTargetStarted: " + target);
        }

        @Override
        public final void onTargetRegistered(WatchedTarget target) {
            LogUtil2.log("WatcherHandlerImpl", "onTargetRegistered: " + target);
        }

        @Override
        public final void onTargetReset(WatchedTarget target) {
            LogUtil2.log("WatcherHandlerImpl", "onTargetReset: " + target);
            // As with stopping, a reset target may be reported again once its new tickTime exceeds
            // maxTime.
            reportedKeys.remove(target.identity().targetId);
        }

    }


}
