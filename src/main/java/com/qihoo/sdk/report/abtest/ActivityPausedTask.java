/*
 * Task that notifies the provider of an activity pause.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class ActivityPausedTask extends InitAwareTask {

    final ABTestProviderClient manager;

    ActivityPausedTask(ABTestProviderClient manager) {
        super(false);
        this.manager = manager;
    }

    @Override
    public final void perform() {
        // A fresh bundle is sent because `callProvider` writes the app key into it.
        ABTestProviderClient.callProvider(this.manager, "onActivityPaused", new Bundle());
    }

}
