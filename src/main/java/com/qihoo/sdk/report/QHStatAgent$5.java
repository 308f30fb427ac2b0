/*
 * Forwards a custom event to EventReporter.onEvent with the caller's label, properties, count,
 * sampling plan, extra and A/B test tag unchanged. Only the upload level is rewritten: it first
 * goes through QHStatAgent.resolveUploadLevel with the context and event id, so the level used may
 * differ from the one requested. This resolution happens when the task runs, not when it is
 * created.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.upload.EventReporter;

import java.util.Map;

final class QHStatAgent$5 extends InitAwareTask {
    final Context context;
    final String eventId;
    final QHStatAgent.DataUploadLevel uploadLevel;
    final String label;
    final Map properties;
    final int count;
    final QHStatAgent.SamplingPlan samplingPlan;
    final String extra;
    final AbTestTag abTestTag;

    QHStatAgent$5(Context context, String str, QHStatAgent.DataUploadLevel dataUploadLevel, String str2, Map map, int count, QHStatAgent.SamplingPlan samplingPlan, String str3, AbTestTag abTestTag) {
        super(false);
        this.context = context;
        this.eventId = str;
        this.uploadLevel = dataUploadLevel;
        this.label = str2;
        this.properties = map;
        this.count = count;
        this.samplingPlan = samplingPlan;
        this.extra = str3;
        this.abTestTag = abTestTag;
    }

    @Override
    public final void perform() {
        EventReporter.onEvent(this.context, this.eventId, this.label, this.properties, this.count, QHStatAgent.resolveUploadLevel(this.context, this.eventId, this.uploadLevel), this.samplingPlan, this.extra, this.abTestTag);
    }
}
