package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.content.Intent;

/**
 * The listener the provider's manager uses: it tells the app's other processes, by the
 * package's ".TEST_UPDATED" broadcast with the app key, that the tests changed.
 */
final class DefaultListener implements ABTestListener {
    private final Context context;
    private final String appKey;

    DefaultListener(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    @Override
    public void onTestsUpdated() {
        Intent intent = new Intent(AbTestReceiverManager.buildAction(context, ".TEST_UPDATED"));
        intent.putExtra("appKey", appKey);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
