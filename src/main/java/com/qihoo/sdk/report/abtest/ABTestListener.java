package com.qihoo.sdk.report.abtest;

/** Told when the tests of this device were updated. */
public interface ABTestListener {
    void onTestsUpdated();
}
