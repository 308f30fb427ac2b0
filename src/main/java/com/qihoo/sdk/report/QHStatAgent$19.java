/*
 * Sets one user property by passing the key and value to QHStatAgent.setUserProperty. Any
 * Throwable from that call is caught and logged, so it does not propagate out of perform.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;

final class QHStatAgent$19 extends InitAwareTask {
    final Context context;
    final String key;
    final String value;

    QHStatAgent$19(Context context, String str, String str2) {
        super(true);
        this.context = context;
        this.key = str;
        this.value = str2;
    }

    @Override
    public final void perform() {
        try {
            QHStatAgent.setUserProperty(this.context, this.key, this.value);
        } catch (Throwable e) {
            LogUtil2.logThrowable("QHStatAgent", "", e);
        }
    }
}
