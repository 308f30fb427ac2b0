/*
 * Task that forwards a join-test request to the provider's "onJoinTest" method, carrying the test
 * as a Parcelable.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class JoinTestRemoteTask extends InitAwareTask {

    final ABTestProviderClient manager;
    final TestInfo info;

    JoinTestRemoteTask(ABTestProviderClient manager, TestInfo info) {
        super(false);
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void perform() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("joinTest", this.info);

        ABTestProviderClient.callProvider(this.manager, "onJoinTest", bundle);
    }

}
