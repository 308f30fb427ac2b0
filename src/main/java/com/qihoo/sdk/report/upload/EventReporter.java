/*
 * Records a custom event: onEvent checks the event permission flag and sampling, builds the event
 * with EventBuilder, hands it to ReportDispatcher and may flag an immediate upload. getExecutor
 * lazily supplies a shared single-thread executor wrapped by WatchManager. Errors inside the
 * checking and reporting steps are logged, not thrown.
 */
package com.qihoo.sdk.report.upload;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.ReportHeader;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.watch.WatchManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
   private static volatile ExecutorService executor = null;
   public static ThreadLocal threadLocal = new ThreadLocal();

   public static ExecutorService getExecutor(Context ctx) {
      if (executor == null) {
         synchronized(EventReporter.class) {
            if (executor == null) {
               WatchManager.getInstance(ctx);
               executor = WatchManager.wrapExecutor(Executors.newSingleThreadExecutor());
            }
         }
      }

      return executor;
   }

   /**
    * level must be non-null: its name() is read before the try block, so null throws
    * NullPointerException to the caller.
    */
   public static void onEvent(final Context context, final String eventName, final String label, final Map eventValue, final int value, final QHStatAgent.DataUploadLevel level, final QHStatAgent.SamplingPlan SamplingPlan, final String activityName, final AbTestTag abTest) {
      LogUtil2.log("Event", "onEvent:" + eventName + ",DataUploadLevel:" + level.name());
      QHStatAgent.init(context);
      final Context ctx = ConfigStore.getReportContext(context);
      boolean isActivity = context instanceof Activity;
      boolean isService = !isActivity && context instanceof Service;

      StackTraceElement[] stackTrace = null;
      // Captured only for contexts that are neither Activity nor Service; it is searched for a
      // call from QHStatAgent.onEvent to decide whether the event is marked as service data.
      if (!isActivity && !isService) {
         stackTrace = Thread.currentThread().getStackTrace();
      }

      // Taken before the checks, so the event carries the call time.
      final long eventTime = System.currentTimeMillis();

      try {
         LogUtil2.checkPlan(context, SamplingPlan.name());
         boolean isEnabled = ConfigStore.getControlFlag(ctx).isEnabled(16);
         // Names starting with "$" pass even when flag 16 is off, e.g. "$x" is reported while
         // "buy" is dropped.
         if (!isEnabled && !eventName.startsWith("$")) {
            LogUtil2.logWarn("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
            return;
         }

         boolean shouldReport = ConfigStore.shouldSample(ctx, SamplingPlan.name());
         if (!shouldReport) {
            LogUtil2.logWarn("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心");
            return;
         }

         LogUtil2.log("Event", "SamplingPlan:" + SamplingPlan.name() + ",shouldReport:" + shouldReport);
         ReportHeader.markServiceData(ctx, isService || LogUtil2.isCalledFrom(stackTrace, QHStatAgent.class.getName(), "onEvent"));
         // Always dispatched at L5; the level argument only affects the flag below.
         ReportDispatcher.reportEvent(ctx, EventBuilder.build(ctx, eventName, label, eventValue, value, activityName, abTest, eventTime), true, QHStatAgent.DataUploadLevel.L5);
         // Parsed as L9 || (debug && network): an L9 event sets the flag even offline, any other
         // level only in debug mode with a network.
         if (level == QHStatAgent.DataUploadLevel.L9 || QHConfig.isDebugMode(ctx) && LogUtil2.isNetworkAvailable(ctx)) {
            SharedPrefs.putFlag(ctx, "L9");
            LogUtil2.setReportFlag(ctx, true);
         }
      } catch (Throwable t) {
         try {
            if (LogUtil2.isLevelEnabled(ConfigStore.getLogConfig(), 2)) {
               QHStatAgent.onError(ctx, LogUtil2.stackTraceOf(t), "dcsdk");
            }

            LogUtil2.logError("Event", "", t);
         } catch (Throwable ignored) {
            // error reporting must never reach the caller
         }
      }

   }
}
