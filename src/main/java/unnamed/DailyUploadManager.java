/*
 * Runs the once-a-day header upload. start keeps the application context, registers a network
 * listener that queues the upload again on every change, and queues a DailyUploadTask on an
 * executor built in the static block.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class DailyUploadManager {
    private static ExecutorService executor;
    static Context appContext;

    public static void start(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            ForegroundMonitor.register(appContext, new NetworkChangeListener());
            scheduleUpload();
        }
    }

    static void scheduleUpload() {
        DailyUploadTask task = new DailyUploadTask();
        executor.submit(task);
    }

    static {
        DailyUploadManager.appContext = null;
        DailyUploadManager.executor = LogUtil2.createExecutor();
    }
}
