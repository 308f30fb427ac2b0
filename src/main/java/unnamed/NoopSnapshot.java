/*
 * Snapshot for NoopSdk with no provider and no tests. Each typed getter returns the caller's
 * default, getTestByEventName returns null, and getTests returns an empty array rather than null.
 * The inherited joinTest has no provider to call, so it only logs.
 */
package unnamed;

import com.qihoo.sdk.report.abtest.TestInfo;

final class NoopSnapshot extends TestSnapshot {
    final NoopSdk owner;

    NoopSnapshot(NoopSdk owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final boolean getBooleanVar(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public final double getDoubleVar(String key, double defaultValue) {
        return defaultValue;
    }

    @Override
    public final String getStringVar(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public final TestInfo getTestByEventName(String metricsName) {
        return null;
    }

    @Override
    public final TestInfo[] getTests() {
        return new TestInfo[0];
    }
}
