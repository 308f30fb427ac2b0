/*
 * Builds a URL-form string of app and device identifiers plus an event name and POSTs it to
 * ConfigStore.ADV_EVENT_URL. uploadAsync queues an AdvEventUploadTask on a lazily created
 * single-worker executor, so uploads run one at a time off the caller's thread. uploadEvent
 * performs the request synchronously and turns every failure into a checked Exception.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.Md5Util;
import com.qihoo.sdk.report.common.OaidFetcher;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.config.ControlFlag;
import com.qihoo.sdk.report.watch.WatchManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdvEventManager {
   /**
    * Created on first use by getExecutor; volatile so the double-checked null test sees a fully
    * built executor.
    */
   private static volatile ExecutorService executor = null;

   /**
    * A non-200 status and any thrown error, including the one raised here, are logged and rethrown
    * wrapped in an Exception.
    */
   static void uploadEvent(Context ctx, String event_name) throws Exception {
      String params = buildParams(ctx, event_name);
      HttpURLConnection conn = null;

      try {
         conn = LogUtil2.openConnection(ConfigStore.ADV_EVENT_URL, "POST", params, "UTF-8");
         if (conn.getResponseCode() != 200) {
            throw new Exception("upload failed");
         }
      } catch (Throwable e) {
         LogUtil2.logError("AdvEventManager", "readFromPath", e);
         throw new Exception(e);
      } finally {
         // The response stream is closed and the connection dropped on every path; an error while
         // fetching the stream is ignored so disconnect still runs.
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

   private static ExecutorService getExecutor(Context ctx) {
      if (executor == null) {
         // Shares its monitor with EventReporter.getExecutor, so the two lazy initialisations
         // never run at once.
         synchronized(EventReporter.class) {
            if (executor == null) {
               // at most one worker thread, idle threads end at once
               ThreadPoolExecutor sourceExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
               WatchManager.getInstance(ctx);
               executor = WatchManager.wrapExecutor(sourceExecutor);
            }
         }
      }

      return executor;
   }

   /**
    * Values are concatenated without encoding, so a null OAID or uid becomes the text "null", e.g.
    * "&u=null".
    */
   public static String buildParams(Context ctx, String event_name) {
      ControlFlag cf = ConfigStore.getControlFlag(ctx);
      StringBuilder log = new StringBuilder();
      log.append("appkey=" + LogUtil2.getAppKey(ctx));
      String oaid = OaidFetcher.getOaid(ctx);
      log.append("&oaid=" + oaid);
      String anid = LogUtil2.getAndroidId(ctx);
      log.append("&androidid=" + anid);
      String imei = LogUtil2.getImei(ctx);
      // IMEI and MAC are sent only as MD5 hashes and only when non-empty.
      if (!TextUtils.isEmpty(imei)) {
         imei = Md5Util.md5(imei);
         log.append("&imei_md5=" + imei);
      }

      String androidVersion = "0";
      log.append("&os=" + androidVersion);
      log.append("&vc=2.16.0_dd3fbd2b");

      String mac;
      // Each optional field has its own ControlFlag bit: 7 for MAC, 0 for model, 5 for
      // manufacturer, 4 for brand.
      if (cf.isEnabled(7)) {
         mac = LogUtil2.getMacAddress(ctx);
         if (!TextUtils.isEmpty(mac)) {
            mac = Md5Util.md5(mac);
            log.append("&mac=" + mac);
         }
      }

      if (cf.isEnabled(0)) {
         mac = Build.MODEL;
         // A value longer than 20 characters is dropped, not truncated.
         if (mac.length() <= 20) {
            log.append("&model=" + mac);
         }
      }

      if (cf.isEnabled(5)) {
         mac = Build.MANUFACTURER;
         if (mac.length() <= 20) {
            log.append("&mf=" + mac);
         }
      }

      if (cf.isEnabled(4)) {
         mac = Build.BRAND;
         if (mac.length() <= 20) {
            log.append("&br=" + mac);
         }
      }

      String cannel = LogUtil2.getChannel(ctx);
      log.append("&ch=" + cannel);
      String pkg = ctx.getPackageName();
      log.append("&pkg=" + pkg);
      String u = SharedPrefs.getString(ctx, "uid", (String)null);
      log.append("&u=" + u);
      log.append("&event_name=" + event_name);
      String params = log.toString();
      return params;
   }

   public static void uploadAsync(Context ctx, String event_name) {
      AdvEventUploadTask task = new AdvEventUploadTask(ctx, event_name);
      getExecutor(ctx).execute(task);
   }
}
