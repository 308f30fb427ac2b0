package com.qihoo.sdk.report.common;

/**
 * Holds the application context for the SDK's preference stores; QHStatAgent.init fills it first.
 */
public final class MultiprocessSharedPreferences {
    public static final ContextProvider contextHolder = new ContextProvider();

    private MultiprocessSharedPreferences() {
    }
}
