/*
 * Reports an "$on_register" system event through the application context. accountProvider is added
 * only when a non-empty provider is given, and accountId is always added, even when null. The
 * caller's properties map is modified in place, so it must be mutable.
 */
package com.qihoo.sdk.report;

import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;

import java.util.Map;

final class QHStatAgent$22 extends InitAwareTask {
    final String provider;
    final Map properties;
    final String accountId;

    QHStatAgent$22(String str, Map map, String str2) {
        super(false);
        this.provider = str;
        this.properties = map;
        this.accountId = str2;
    }

    @Override
    public final void perform() {
        if (!TextUtils.isEmpty(this.provider)) {
            this.properties.put("accountProvider", this.provider);
        }
        this.properties.put("accountId", this.accountId);
        QHStatAgent.reportSystemEvent(ConfigStore.getAppContext(), "$on_register", this.properties);
    }
}
