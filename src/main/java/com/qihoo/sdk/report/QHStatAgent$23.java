/*
 * Handles account login: stores the account id and provider under uid and uid_provider, then
 * reports an "$account_login" event at level L9 without sampling, carrying both values. Because
 * storing comes first, the logout task can read these values even if reporting throws.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

final class QHStatAgent$23 extends InitAwareTask {
    final Context context;
    final String accountId;
    final String provider;

    QHStatAgent$23(Context context, String str, String str2) {
        super(true);
        this.context = context;
        this.accountId = str;
        this.provider = str2;
    }

    @Override
    public final void perform() {
        SharedPrefs.put(this.context, "uid", (Object) this.accountId);
        SharedPrefs.put(this.context, "uid_provider", (Object) this.provider);
        Map hashMap = new HashMap();
        hashMap.put("accountId", this.accountId);
        hashMap.put("accountProvider", this.provider);
        QHStatAgent.reportAccountEvent(this.context, "$account_login", hashMap, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
    }
}
