/*
 * Task that sends a new-intent data string to the provider under "onActivityNewIntent". Exceptions
 * from `callProvider` propagate out of `perform`.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class ActivityNewIntentTask extends InitAwareTask {

    final ABTestProviderClient manager;
    final String newIntentData;

    ActivityNewIntentTask(ABTestProviderClient manager, String newIntentData) {
        super(false);
        this.manager = manager;
        this.newIntentData = newIntentData;
    }

    @Override
    public final void perform() {
        Bundle bundle = new Bundle();
        // A null string is stored as a null entry; the provider reads it under the "dataString"
        // key.
        bundle.putString("dataString", this.newIntentData);

        ABTestProviderClient.callProvider(this.manager, "onActivityNewIntent", bundle);
    }

}
