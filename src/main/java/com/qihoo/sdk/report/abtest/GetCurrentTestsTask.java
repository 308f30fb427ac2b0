/*
 * Fetches the current tests from the provider. It runs as a `Callable`, so `getCurrentTests` can
 * wait on its result. The provider's "ret" array of Parcelables is converted into `TestInfo`
 * objects.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.concurrent.Callable;

final class GetCurrentTestsTask implements Callable<TestInfo[]> {

    final ABTestProviderClient manager;

    GetCurrentTestsTask(ABTestProviderClient manager) {
        this.manager = manager;
    }

    @Override
    public final TestInfo[] call() throws Exception {
        return this.fetchCurrentTests();
    }

    private TestInfo[] fetchCurrentTests() {
        TestInfo[] ret = null;
        // The bundle is given the SDK class loader so that values can be unmarshalled.
        Bundle param = new Bundle(this.getClass().getClassLoader());
        try {
            Bundle bundle = ABTestProviderClient.callProvider(this.manager, "METHOD_GET_CURRENTTESTS", param);
            if (bundle != null) {
                // Set again on the reply so that `getParcelableArray` can rebuild the SDK's
                // Parcelable classes.
                bundle.setClassLoader(this.getClass().getClassLoader());
                Parcelable[] testArray = bundle.getParcelableArray("ret");
                ret = AbTestReporter.toTestInfoArray(testArray);
            }
        } catch (Throwable t) {
            // Errors are logged here and null is returned, so the waiting `Future` gets null
            // rather than an exception.
            Logger.error("getCurrentTests", t);
        }

        return ret;
    }

}
