/*
 * Saves an extra tag at the given ExtraTagIndex slot in preferences, then applies the same tag and
 * index to the report header. The stored copy and the header therefore hold the same value, and
 * preferences are written first.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.PrefsUtil;
import com.qihoo.sdk.report.common.ReportHeader;

final class QHStatAgent$11 extends InitAwareTask {
    final Context context;
    final String tag;
    final QHStatAgent.ExtraTagIndex index;

    QHStatAgent$11(Context context, String str, QHStatAgent.ExtraTagIndex extraTagIndex) {
        super(true);
        this.context = context;
        this.tag = str;
        this.index = extraTagIndex;
    }

    @Override
    public final void perform() {
        PrefsUtil.saveExtraTag(this.context, this.tag, this.index);
        ReportHeader.updateExtraTag(this.context, this.tag, this.index);
    }
}
