/*
 * Records the end of an activity session. It saves the pause time through SessionStore and also in
 * the "QH_SDK_sessionID" shared preferences under session_last_onpause_time. It then reports the
 * session end with the activity name, resume and pause times, and duration. A Throwable is
 * reported as an SDK error when report flag 2 is set and is otherwise dropped.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.SessionStore;
import com.qihoo.sdk.report.common.SharedPrefsUtil;

final class QHStatAgent$6 extends InitAwareTask {
    final Context context;
    final long pauseTime;
    final String activityName;
    final long resumeTime;
    final long duration;

    QHStatAgent$6(Context context, long j, String str, long j2, long j3) {
        super(true);
        this.context = context;
        this.pauseTime = j;
        this.activityName = str;
        this.resumeTime = j2;
        this.duration = j3;
    }

    @Override
    public final void perform() {
        try {
            // The pause time is stored before reporting, so a failure inside reportSessionEnd
            // still leaves the last pause time saved.
            SessionStore.saveLastPauseTime(this.context, this.pauseTime);
            SharedPrefsUtil.put(this.context, "QH_SDK_sessionID", "session_last_onpause_time", Long.valueOf(this.pauseTime));
            QHStatAgent.reportSessionEnd(this.context, this.activityName, this.resumeTime, this.pauseTime, this.duration);
        } catch (Throwable th) {
            if (LogUtil2.hasFlag(ConfigStore.getReportFlags(), 2)) {
                QHStatAgent.onError(this.context, LogUtil2.getStackTrace(th), "dcsdk");
            }
        }
    }
}
