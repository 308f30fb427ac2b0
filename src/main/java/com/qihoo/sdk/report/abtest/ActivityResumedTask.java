/*
 * Task that forwards the activity's resume bundle to the provider under "onActivityResumed".
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class ActivityResumedTask extends InitAwareTask {

    final ABTestProviderClient manager;
    final Bundle data;

    ActivityResumedTask(ABTestProviderClient manager, Bundle data) {
        super(false);
        this.manager = manager;
        this.data = data;
    }

    @Override
    public final void perform() {

        // The caller's bundle is sent as is, and `callProvider` adds the app key into it.
        ABTestProviderClient.callProvider(this.manager, "onActivityResumed", this.data);

    }

}
