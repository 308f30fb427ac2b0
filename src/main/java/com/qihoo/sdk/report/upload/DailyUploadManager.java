/*
 * Sends a JSON header to ConfigStore.DAILY_UPLOAD_URL at most once per local calendar day. start
 * stores the application context in a shared static field, registers DailyUploadListener and
 * queues a first DailyUploadTask; network events queue further tasks, and each task calls
 * isDailyUploadDue before uploadHeader. Both read the static context, so start must run first.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.ReportHeader;
import com.qihoo.sdk.report.common.SdkLifecycle;
import com.qihoo.sdk.report.common.SharedPrefs;

import java.net.HttpURLConnection;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class DailyUploadManager {
   /**
    * Set only by start with a non-null argument; null until then.
    */
   static Context context;
   private static ExecutorService executor = LogUtil2.createExecutor();

   public static void start(Context context) {
      if (context != null) {
         DailyUploadManager.context = context.getApplicationContext();
         SdkLifecycle.registerNetworkListener(DailyUploadManager.context, new DailyUploadListener());
         scheduleUpload();
      }

   }

   /**
    * Each call queues a new task even if one is waiting; the task's file lock and the day check
    * keep repeats from uploading twice.
    */
   static void scheduleUpload() {
      DailyUploadTask task = new DailyUploadTask();
      executor.submit(task);
   }

   static boolean isDailyUploadDue() {
      boolean result = false;
      if (QHConfig.isManualMode(context)) {
         LogUtil2.log("DailyUploadManager", "now is manual mode");
      } else if (QHConfig.isSafeModel(context)) {
         LogUtil2.log("DailyUploadManager", "now is safe mode");
      } else if (!LogUtil2.isNetworkAvailable(context)) {
         LogUtil2.log("DailyUploadManager", "network is not available");
      } else {
         // The default 0 means never uploaded; its day index differs from today's, so the first
         // run is due.
         long lastUploadTime = SharedPrefs.getLong((Context)null, context, "KEY_LAST_UPLOAD_TIME", 0L);
         // compare calendar days in the local time zone
         boolean isSameDay = (System.currentTimeMillis() + (long)TimeZone.getDefault().getRawOffset()) / 86400000L == (lastUploadTime + (long)TimeZone.getDefault().getRawOffset()) / 86400000L;
         // Example with a raw offset of +8 h: a last upload at 15:00 UTC (23:00 local) and now at
         // 17:00 UTC (01:00 next day local) give different day indices, so the upload is due.
         // getRawOffset ignores daylight saving.
         if (!isSameDay) {
            result = true;
         }

         LogUtil2.log("DailyUploadManager", "isSameDay: " + result);
      }

      return result;
   }

   static void uploadHeader() throws Exception {
      JSONObject headerJson = ReportHeader.createHeader(context, LogUtil2.getAppKey(context));
      LogUtil2.log("DailyUploadManager", "headerJson: " + headerJson.toString());
      String params = "p=spg&k=" + LogUtil2.getAppKey(context) + "&content=" + LogUtil2.urlEncode(headerJson.toString());
      HttpURLConnection conn = null;

      try {
         conn = LogUtil2.openConnection(ConfigStore.DAILY_UPLOAD_URL, "POST", params, "UTF-8");
         int resp = conn.getResponseCode();
         if (resp != 200) {
            throw new Exception("upload failed");
         }

         // Stored only after a 200 response, so a failed upload leaves the day still due for the
         // next task.
         SharedPrefs.putLong(context, "KEY_LAST_UPLOAD_TIME", System.currentTimeMillis());
      } catch (Throwable e) {
         // Every failure, including the non-200 exception above, is logged and rethrown wrapped.
         LogUtil2.logError("DailyUploadManager", "readFromPath", e);
         throw new Exception(e);
      } finally {
         if (conn != null) {
            try {
                LogUtil2.closeStream(conn.getInputStream());
            } catch (Exception ignored) {
            }
         }

         if (conn != null) {
            conn.disconnect();
         }

      }

   }
}
