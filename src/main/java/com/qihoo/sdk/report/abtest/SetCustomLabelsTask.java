/*
 * Task that sends custom labels to the provider's "METHOD_SET_CUSTOMLABELS" method, nested inside
 * a parameter bundle.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

import com.qihoo.sdk.report.InitAwareTask;

final class SetCustomLabelsTask extends InitAwareTask {

    final ABTestProviderClient manager;
    final Bundle labels;

    SetCustomLabelsTask(ABTestProviderClient manager, Bundle labels) {
        super(false);
        this.manager = manager;
        this.labels = labels;
    }

    @Override
    public final void perform() {

        Bundle param = new Bundle(this.getClass().getClassLoader());
        // The labels travel as a nested bundle under "key_CustomLabels"; the outer bundle also
        // receives the app key from `callProvider`.
        param.putBundle("key_CustomLabels", this.labels);

        ABTestProviderClient.callProvider(this.manager, "METHOD_SET_CUSTOMLABELS", param);
    }

}
