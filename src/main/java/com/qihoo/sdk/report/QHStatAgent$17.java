/*
 * Listens for connectivity and screen-on events and acts only when the network is available. It
 * first tries to upload pending reports, then asks UploadScheduler to schedule the next run;
 * screen-off and an unavailable network do nothing. checkAndUpload works only when the stored
 * start date is today, and it refreshes the session before choosing between an immediate upload
 * and a delayed one.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.DateKey;
import com.qihoo.sdk.report.common.DateStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.NetworkStateListener;
import com.qihoo.sdk.report.common.SessionStore;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.upload.UploadScheduler;

final class QHStatAgent$17 implements NetworkStateListener {
    final Context context;

    QHStatAgent$17(Context context) {
        this.context = context;
    }

    @Override
    public final void onConnectivityChanged(boolean z, int i) {
        LogUtil2.logDebug("QHStatAgent", "onConnectivityChanged:networkIsAvailable=" + z + ",networkClass=" + i);
        if (z) {
            checkAndUpload();
            UploadScheduler.schedule(this.context, false);
        }
    }

    @Override
    public final void onScreenOn(boolean z, int i) {
        LogUtil2.logDebug("QHStatAgent", "onScreenOn:networkIsAvailable=" + z + ",networkClass=" + i);
        if (z) {
            checkAndUpload();
            UploadScheduler.schedule(this.context, false);
        }
    }

    @Override
    public final void onScreenOff() {
    }

    /**
     * No upload happens when the start date is not today. If the last send date is not today,
     * uploadNow(true) runs only when instantUpload is set and no upload is in progress. If the
     * last send date is today, the method waits 1000 ms and calls uploadNow(false) only when the
     * dispatcher holds data.
     */
    private void checkAndUpload() {
        if (DateStore.isToday(this.context, DateKey.StartDate.name())) {
            SessionStore.refreshSession(this.context, QHStatAgent.sessionTimeout);
            if (!DateStore.isToday(this.context, DateKey.LastSendDate.name())) {
                if (QHStatAgent.instantUpload) {
                    LogUtil2.logDebug("QHStatAgent", "\u7acb\u5373\u4e0a\u62a5");
                    // The static uploading flag is set while uploadNow runs and is checked first,
                    // so a callback that finds it set skips the immediate upload.
                    if (!QHStatAgent.uploading) {
                        QHStatAgent.uploading = true;
                        LogUtil2.uploadNow(this.context, true);
                        QHStatAgent.uploading = false;
                        return;
                    }
                    return;
                }
                return;
            }
            try {
                // The one-second pause happens on the callback's thread before
                // ReportDispatcher.isEmpty is checked.
                Thread.sleep(1000);
                if (!ReportDispatcher.isEmpty(this.context)) {
                    LogUtil2.logDebug("QHStatAgent", "has data, starting...");
                    LogUtil2.uploadNow(this.context, false);
                }
            } catch (Throwable th) {
            }
        }
    }
}
