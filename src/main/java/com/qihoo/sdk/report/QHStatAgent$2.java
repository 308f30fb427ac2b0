/*
 * Handles account logout: reads the stored uid and uid_provider, reports an "$account_logout"
 * event at upload level L9 with no sampling, then clears both preferences.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

final class QHStatAgent$2 extends InitAwareTask {
    final Context context;

    QHStatAgent$2(Context context) {
        super(true);
        this.context = context;
    }

    @Override
    public final void perform() {
        String accountId = SharedPrefs.getString(this.context, "uid", (String) null);
        String accountProvider = SharedPrefs.getString(this.context, "uid_provider", (String) null);
        // The task stops only when both values are empty. If just one is present, the event still
        // goes out with the other as null; for example, uid "42" with no provider sends
        // accountProvider null.
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(accountProvider)) {
            LogUtil2.logWarn("QHStatAgent", "accountId and accountProvider 都为空");
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("accountProvider", accountProvider);
        QHStatAgent.reportAccountEvent(this.context, "$account_logout", hashMap, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        // Clearing comes after reporting so the event carries the old values. If
        // reportAccountEvent throws, the stored ids are kept.
        SharedPrefs.put(this.context, "uid", (Object) null);
        SharedPrefs.put(this.context, "uid_provider", (Object) null);
    }
}
