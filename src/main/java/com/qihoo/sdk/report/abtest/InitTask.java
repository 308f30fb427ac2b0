/*
 * Task that points the client at its provider and sends the config as the provider's "METHOD_INIT"
 * call. It must run before the other tasks, which the single-thread executor ensures because
 * `init` queues it first.
 */
package com.qihoo.sdk.report.abtest;

import android.net.Uri;
import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class InitTask extends InitAwareTask {

    final ABTestProviderClient manager;
    final ABTestConfig config;

    InitTask(ABTestProviderClient manager, ABTestConfig config) {
        super(false);
        this.manager = manager;
        this.config = config;
    }

    @Override
    public final void perform() {
        this.manager.providerUri = Uri.parse("content://com.qihoo.sdk.report.abtest." + this.config.appKey);
        Bundle param = new Bundle(this.getClass().getClassLoader());
        // The whole config is sent as a Parcelable under "key_config".
        param.putParcelable("key_config", this.config);

        ABTestProviderClient.callProvider(this.manager, "METHOD_INIT", param);
    }
}
