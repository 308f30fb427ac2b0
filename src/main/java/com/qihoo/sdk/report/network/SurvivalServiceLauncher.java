package com.qihoo.sdk.report.network;

import android.content.Context;
import android.content.Intent;

import com.qihoo.sdk.report.common.DateStore;

/**
 * Starts the survival ("alive") service and marks the day and time it was sent.
 */
public final class SurvivalServiceLauncher {
    private SurvivalServiceLauncher() {
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.qihoo.sdk.report.network.SurvivalService");
        context.startService(intent);
        DateStore.markDate(context, DateStore.DateKey.SurvivalSendDate.name());
        DateStore.markDate(context, DateStore.DateKey.SurvivalSendTime.name());
    }
}
