/*
 * Tracks activity usage through Application lifecycle callbacks; only resume and pause do any
 * work. A resume records an activity start at the current elapsed time. A pause records the end
 * with wall-clock time and the time since QHStatAgent.resumeTime. registerTime is captured when
 * this object is created, so a pause with no recorded resume can still be paired with a start.
 * Each working callback catches Throwable and logs it, so tracking failures never reach the host
 * activity.
 */
package com.qihoo.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;

final class QHStatAgent$12 implements Application.ActivityLifecycleCallbacks {
    /**
     * Elapsed-realtime stamp taken at construction and used as a substitute start time. For
     * example, if the object is registered at 5000 ms and the first pause comes at 8000 ms, the
     * debug log reports 3000 ms.
     */
    final long registerTime = SystemClock.elapsedRealtime();

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        try {
            QHStatAgent.initActivityTracking();
            String localClassName = activity.getLocalClassName();
            LogUtil2.logDebug("registerActivity", "onActivityResumed:".concat(String.valueOf(localClassName)));
            QHStatAgent.recordActivityStart(ConfigStore.toContext(activity), localClassName, SystemClock.elapsedRealtime());
        } catch (Throwable th) {
            LogUtil2.logThrowable("QHStatAgent", "onActivityResumed", th);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        try {
            Context context = ConfigStore.toContext(activity);
            String localClassName = activity.getLocalClassName();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            LogUtil2.logDebug("registerActivity", "onActivityPaused:".concat(String.valueOf(localClassName)));
            // When QHStatAgent.resumeCalled is false, a start at registerTime is recorded first so
            // the end below has a matching start.
            if (!QHStatAgent.resumeCalled) {
                QHStatAgent.recordActivityStart(context, localClassName, this.registerTime);
                LogUtil2.logDebug("registerActivity", "\u662f\u5728onResume\u4e4b\u540e\u8c03\u7528\u7684\u521d\u59cb\u5316\u3002\u9700\u8981\u8865\u4e0aonResume(" + this.registerTime + "),\u4f7f\u7528\u65f6\u957f\u4e3a:" + (elapsedRealtime - this.registerTime));
            }
            // Durations come from SystemClock.elapsedRealtime, which keeps counting through deep
            // sleep and ignores wall-clock changes. The end timestamp itself uses
            // System.currentTimeMillis.
            QHStatAgent.recordActivityEnd(context, localClassName, System.currentTimeMillis(), elapsedRealtime - QHStatAgent.resumeTime);
        } catch (Throwable th) {
            LogUtil2.logThrowable("QHStatAgent", "onActivityPaused", th);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
