package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;

/**
 * What ABTestInstance calls: ABTestManager in this process, or ABTestProviderClient through the
 * provider when tests are shared between processes.
 */
interface ABTestApi {
    void init(Context context, ABTestConfig config);

    void setCustomLabels(Bundle customLabels);

    TestInfo[] getCurrentTests();

    void setListener(ABTestListener listener);

    void onActivityResumed(Bundle data);

    void onActivityPaused();

    void onActivityNewIntent(String dataString);

    void joinTest(TestInfo test);
}
