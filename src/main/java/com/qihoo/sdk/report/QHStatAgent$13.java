/*
 * Stores a user id under the "uid" preference key, then writes it into the report header for the
 * current app key under the short field "u". The preference write happens before the header
 * update.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.PrefsUtil;
import com.qihoo.sdk.report.common.ReportHeader;

final class QHStatAgent$13 extends InitAwareTask {
    final Context context;
    final String userId;

    QHStatAgent$13(Context context, String str) {
        super(true);
        this.context = context;
        this.userId = str;
    }

    @Override
    public final void perform() {
        PrefsUtil.save(this.context, "uid", this.userId);
        ReportHeader.updateHeader(this.context, LogUtil2.getAppKey(this.context), "u", this.userId);
    }
}
