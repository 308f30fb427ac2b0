/*
 * Shared do-nothing instance returned for app keys that were never initialized. It ignores labels,
 * intents and listeners, and its snapshot always returns the caller's default, null for event-name
 * lookups, or an empty test array. The account, payment, order and social methods are not
 * overridden, so they still report through the inherited code.
 */
package com.qihoo.sdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.util.Map;

final class DisabledABTestInstance extends ABTestInstance {

    @SuppressLint("StaticFieldLeak")
    static final ABTestInstance DISABLED = new DisabledABTestInstance();

    @Override
    public final void setCustomLabels(final Map labels) {
    }

    @Override
    public final void onNewIntent(final Intent intent) {
    }

    @Override
    public final void setListener(final ABTestListener listener) {
    }

    @Override
    public final ABTestSnapshot getSnapshot() {
        // The snapshot is built with a null delegate, so it holds no tests and its inherited
        // joinTest only logs.
        return new ABTestSnapshot(null) {
            @Override
            public final boolean getBooleanVar(final String key, final boolean defaultValue) {
                return defaultValue;
            }

            @Override
            public final double getDoubleVar(final String key, final double defaultValue) {
                return defaultValue;
            }

            @Override
            public final String getStringVar(final String key, final String defaultValue) {
                return defaultValue;
            }

            @Override
            public final TestInfo getTestByEventName(final String eventName) {
                return null;
            }

            @Override
            public final TestInfo[] getTests() {
                return new TestInfo[]{};
            }
        };
    }
}
