/*
 * Records a push event named "__DC_PUSH__" from the given parameters and timestamp, provided
 * permission 16 is granted. The dispatcher and uploader are initialized on demand. In recorder,
 * manual or safe mode the event is queued locally. Otherwise it is sent directly, with the local
 * queue as the fallback when sending fails. Errors are logged and, with report flag 2 set,
 * reported as SDK errors.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.store.ReportDispatcher;

import java.util.HashMap;

import org.json.JSONObject;

final class QHStatAgent$21 extends InitAwareTask {
    final Context context;
    final HashMap params;
    final long timestamp;
    final long sendType;

    QHStatAgent$21(Context context, HashMap hashMap, long j, long j2) {
        super(true);
        this.context = context;
        this.params = hashMap;
        this.timestamp = j;
        this.sendType = j2;
    }

    @Override
    public final void perform() {
        try {
            // Both services are initialized on demand, so the task does not depend on earlier
            // startup having done it.
            if (!ReportDispatcher.isInitialized()) {
                ReportDispatcher.init(this.context);
            }
            if (!NetworkUploader.isInitialized()) {
                NetworkUploader.init(this.context);
            }
            if (ConfigStore.getPermissions(this.context).hasPermission(16)) {
                JSONObject event = EventBuilder.build(this.context, "__DC_PUSH__", null, this.params, 1, null, null, this.timestamp);
                if (QHConfig.isRecorderMode() || QHConfig.isManualMode(this.context) || QHConfig.isSafeModel(this.context)) {
                    ReportDispatcher.reportEvent(this.context, event, false, QHStatAgent.DataUploadLevel.L5);
                } else {
                    // sendType 1 or 3 maps to send flag 1; any other value maps to 0. A successful
                    // send ends the task. A failed send also ends it when
                    // QHConfig.isPerformanceLevel(2) is true; otherwise the event is queued at L5.
                    if (QHStatAgent.sendEvent(this.context, "event", event, (this.sendType == 1 || this.sendType == 3) ? 1L : 0L) || QHConfig.isPerformanceLevel(2)) {
                        return;
                    }
                    LogUtil2.logDebug("QHStatAgent", "发送失败，加入本地缓存");
                    ReportDispatcher.reportEvent(this.context, event, false, QHStatAgent.DataUploadLevel.L5);
                }
            } else {
                LogUtil2.logWarn("QHStatAgent", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
            }
        } catch (Throwable th) {
            if (LogUtil2.hasFlag(ConfigStore.getReportFlags(), 2)) {
                QHStatAgent.onError(this.context, LogUtil2.getStackTrace(th), "dcsdk");
            }
            LogUtil2.logThrowable("QHStatAgent", "", th);
        }
    }
}
