/*
 * Reports a social-platform profile as a "social" record when permission 17 is granted. The
 * PlatformData fields are packed into a JSON object, added to the ReportDispatcher at level L5,
 * and an upload is scheduled. In debug mode, an immediate upload is also tried when
 * LogUtil2.canUpload allows it. Any Throwable is logged and, when report flag 2 is set, also
 * reported as an SDK error under "dcsdk".
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.social.PlatformData;
import com.qihoo.sdk.report.store.ReportDispatcher;

import org.json.JSONObject;

final class QHStatAgent$20 extends InitAwareTask {
    final Context context;
    final PlatformData platformData;

    QHStatAgent$20(Context context, PlatformData platformData) {
        super(true);
        this.context = context;
        this.platformData = platformData;
    }

    @Override
    public final void perform() {
        try {
            if (ConfigStore.getPermissions(this.context).hasPermission(17)) {
                PlatformData data = this.platformData;
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("time", data.getTime());
                // Platform and gender are sent as enum ordinals, so reordering those enum
                // constants changes the numbers sent. Gender is optional and its key is left out
                // when null. A null platform throws here and ends in the catch below.
                jSONObject.put("plat", data.getPlatform().ordinal());
                jSONObject.put("uid", data.getUserId());
                jSONObject.put("wid", data.getWeiboId());
                jSONObject.put("name", data.getName());
                if (data.getGender() != null) {
                    jSONObject.put("gender", data.getGender().ordinal());
                }
                Context eventContext = this.context;
                QHStatAgent.DataUploadLevel level = QHStatAgent.DataUploadLevel.L5;
                // The dispatcher singleton is created on demand before use, so this path does not
                // depend on earlier startup having set it up.
                if (ReportDispatcher.instance == null) {
                    ReportDispatcher.init(eventContext);
                }
                String appKey = LogUtil2.getAppKey(eventContext);
                ReportDispatcher.instance.addRecord(eventContext, appKey, "social", jSONObject, level);
                if (level == QHStatAgent.DataUploadLevel.L9) {
                    LogUtil2.uploadNow(eventContext, true);
                } else {
                    ReportDispatcher.scheduleUpload(eventContext);
                }
                // A failed immediate upload in debug mode is only logged at debug level.
                if (QHConfig.isDebugMode(this.context)) {
                    boolean z = true;
                    if (LogUtil2.canUpload(this.context)) {
                        try {
                            LogUtil2.uploadNow(this.context, true);
                        } catch (Throwable th) {
                            z = false;
                        }
                        if (!z) {
                            LogUtil2.logDebug("QHStatAgent", "fail to post socialEventContent");
                        }
                    }
                }
            }
        } catch (Throwable th2) {
            if (LogUtil2.hasFlag(ConfigStore.getReportFlags(), 2)) {
                QHStatAgent.onError(this.context, LogUtil2.getStackTrace(th2), "dcsdk");
            }
            LogUtil2.logThrowable("QHStatAgent", "Exception occurred in onSocialEvent()", th2);
        }
    }
}
