package com.qihoo.sdk.report.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.DateStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.upload.AppActiveUploadTask;

/**
 * Runs a background worker thread from onCreate and asks the system to restart it after it is
 * killed; binding only hands out the shared binder.
 */
public class SurvivalService extends Service {

  private IBinder binder = new SurvivalBinder(this);

  /**
   * Clears both stored send stamps so the next worker run does not see a previous send time.
   */
  public static void reset(final Context ctx) {
    clearSendStamps(ctx);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Any failure during setup is logged and swallowed, so the service stays created even when the
    // worker never starts.
    try {
      ConfigStore.init(getApplicationContext());
      LogUtil2.log("SurvivalService", "后台活跃上传服务已启动");
      AppActiveUploadTask worker = new AppActiveUploadTask(this, true);
      Thread t = new Thread(worker, "ss");
      t.start();
    } catch (Throwable t) {
      LogUtil2.logError("SurvivalService", "", t);
    }

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY makes the system recreate the service after it is killed, which runs onCreate
    // and starts another worker thread.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onRebind(Intent intent) {
    super.onRebind(intent);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  /**
   * 清除当前的上次发送时间戳
   */
  private static void clearSendStamps(Context ctx) {
    DateStore.remove(ctx, DateStore.DateKey.SurvivalSendDate.name());
    DateStore.removeQuietly(ctx, DateStore.DateKey.SurvivalSendTime.name());
  }

}
