/*
 * Persists a caller-supplied tag under the "tag" preference key, then writes the same value into
 * the report header for the current app key under the field "tag". The preference write comes
 * first.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.PrefsUtil;
import com.qihoo.sdk.report.common.ReportHeader;

final class QHStatAgent$10 extends InitAwareTask {
    final Context context;
    final String tag;

    QHStatAgent$10(Context context, String str) {
        super(true);
        this.context = context;
        this.tag = str;
    }

    @Override
    public final void perform() {
        PrefsUtil.save(this.context, "tag", this.tag);
        ReportHeader.updateHeader(this.context, LogUtil2.getAppKey(this.context), "tag", this.tag);
    }
}
