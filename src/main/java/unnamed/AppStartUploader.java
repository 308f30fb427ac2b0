/*
 * Runs AppStartTask on a lazily created, process-wide executor and records when survival data was
 * sent.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class AppStartUploader {
    /**
     * volatile so that the double-checked creation in uploadData publishes a fully built executor;
     * it is created once and never shut down here.
     */
    private volatile static ExecutorService executor = null;

    // 记录存活数据的发送日期与时间
    static void saveSurvivalSendTime(Context context) {
        // The date and the time are saved under separate keys.
        StatPrefs.saveDate(context, ControlTimeKey.SurvivalSendDate.name());
        StatPrefs.saveTime(context, ControlTimeKey.SurvivalSendTime.name());
    }

    public static void uploadData(Context context) {
        LogUtil2.log("AppStartManager", "upload()");
        Context localContext = context.getApplicationContext();
        ConfigStore2.init(localContext);
        LogUtil2.log("AppStartManager", "后台活跃上传服务已启动");
        // Configuration is initialized with the application context before the task is built, and
        // each call submits a new task.
        AppStartTask localAppStartTask = new AppStartTask(localContext);
        if (executor == null) {
            synchronized (AppStartUploader.class) {
                if (executor == null) {
                    WatcherManager.getInstance(localContext);
                    executor = WatcherManager.wrapExecutor(LogUtil2.createExecutor());
                }
            }
        }
        executor.execute(localAppStartTask);
        return;
    }
}
