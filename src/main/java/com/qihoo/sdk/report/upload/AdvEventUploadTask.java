package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;

/**
 * Sends one advertising event (AdvEventManager.uploadEvent); a failure is logged and not retried.
 */
final class AdvEventUploadTask implements Runnable {
    private final Context context;
    private final String eventName;

    AdvEventUploadTask(Context context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            AdvEventManager.uploadEvent(context, eventName);
        } catch (Throwable e) {
            LogUtil2.logError("AdvEventManager", "upload " + eventName, e);
        }
    }
}
