/*
 * Runs the A/B test engine inside the current process. `init` must come first: it stores the
 * context and config, builds the `ABTestUpdater` that every later call uses, applies options from
 * `config.params`, and starts a test update. It also registers a network listener so that updates
 * run again when connectivity returns. `setCustomLabels` repeats the label-cache-then-update step.
 * The activity callbacks pass display data and intent strings to the updater or to parsed
 * commands. `joinTest` hands its work to the reporter's executor.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.upload.EventReporter;

final class ABTestManager implements ABTestApi {

    /**
     * Read later by `ConnectivityListener` and passed to every `updateTestNow` call.
     */
    ABTestConfig config;
    /**
     * Null until `init` runs. Every other method dereferences it, so they depend on `init` having
     * succeeded.
     */
    ABTestUpdater dataStore;
    private Context context;
    private String appKey;
    /**
     * Registered at the end of `init`; from then on, reconnects and screen-on events trigger
     * `updateTestNow`.
     */
    private NetworkMonitor.NetworkStateListener connectivityListener = new ConnectivityListener(this);
    private static long timeoutMillis = 30000;
    /**
     * Volatile so that a listener replaced through `setListener` on one thread is seen by threads
     * that read it later.
     */
    volatile ABTestListener listener;

    /**
     * Null-safe equality: if either side is null the result is false, even when both are null.
     */
    private static boolean stringsEqual(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    @Override
    public final void init(Context context, ABTestConfig config) {

        Logger.debug("init: abTestConfig: "+config);
        try {
            this.context = context;
            this.config = config;

            wrapListener(config.listener);

            long startTime = 0L;

            appKey = config.appKey;

            this.dataStore = new ABTestUpdater(context, appKey, this);

            // ABTestInstance.init puts the start time into the extras; without it startTime
            // stays 0.
            if (config.extras != null) {
                startTime = config.extras.getLong("$start_time");
            }

            if (config.params != null) {
                String betaUpdateTest = (String) config.params.get("beta_update_test");
                config.params.get("beta_track_test");
                config.params.get("beta_control_test");

                if (!TextUtils.isEmpty(betaUpdateTest)) {
                    ConfigStore.betaUpdateTest = betaUpdateTest;
                }

                // `Bundle.getBoolean` returns false for an absent key, so the stored flag is
                // written as false whenever params exist without it.
                boolean value = config.params.getBoolean("disableTestRefresh");
                AbTestSpUtil.putValue(context, appKey, "disableTestRefresh", value);
            }

            long currentTimeMillis = System.currentTimeMillis();

            // Runs before labels are cached and before the first `updateTestNow`.
            dataStore.updateControl();

            // The cached label string is read before and after caching; comparing the two tells
            // whether the labels actually changed.
            String prevCustomLabels = AbTestSpUtil.getString2(context, appKey, "cachedCustomLabels", "");
            if (config.customLabels != null) {
                dataStore.cacheCustomLabels(config.customLabels);
            }

            String currCustomLabels = AbTestSpUtil.getString2(context, appKey, "cachedCustomLabels", "");

            String label = ConfigStore.betaUpdateTest;
            // True when the cached string is the same after caching, for example "a=1" both times,
            // or when `customLabels` is null and nothing was written.
            boolean customLabelsSet = stringsEqual(prevCustomLabels, currCustomLabels);
            dataStore.updateTestNow(label, config, customLabelsSet);

            NetworkMonitor.initNetworkMonitor(context.getApplicationContext());
            NetworkMonitor.registerListener(context, connectivityListener);

            // `startTime` is 0 when no extras were given; `currentTimeMillis` was taken before the
            // control and label work.
            AbTestReporter.recordInitTime(context, appKey, startTime, currentTimeMillis);

            dataStore.ensureTestNoChanged();

        } catch (Throwable t) {

            // Every failure is swallowed, so `init` never throws; a failure partway leaves the
            // later steps undone.
            Logger.error("init",t);

        }
    }

    @Override
    public final void setCustomLabels(Bundle customLabels) {
        try {

            Logger.debug("setCustomLabels");

            // Same snapshot-cache-compare sequence as in `init`, so the update is told whether the
            // labels changed.
            String prevCustomLabels = AbTestSpUtil.getString2(context, appKey, "cachedCustomLabels", "");

            dataStore.cacheCustomLabels(customLabels);

            String currCustomLabels = AbTestSpUtil.getString2(context, appKey, "cachedCustomLabels", "");

            String label = ConfigStore.betaUpdateTest;
            boolean customLabelsSet = stringsEqual(prevCustomLabels, currCustomLabels);
            dataStore.updateTestNow(label, config, customLabelsSet);

        } catch (Throwable t) {

            Logger.error("setCustomLabels",t);

        }
    }

    @Override
    public final TestInfo[] getCurrentTests() {
        try {

            Logger.debug("getCurrentTests()");

            TestInfo[] ret = null;

            // Uses the config stored by `init`; any failure is logged and null is returned.
            ret = this.dataStore.getCurrentTests2ForIpc(config);

            return ret;

        } catch (Throwable t) {

            Logger.error("getCurrentTests()",t);

        }

        return null;
    }

    @Override
    public final void setListener(ABTestListener listener) {
        wrapListener(listener);
    }

    @Override
    public final void onActivityResumed(Bundle data) {
        DeviceInfo deviceInfo;
        // Absent Bundle keys read as 0 or null, so a bundle without these entries skips both steps
        // below, just as null data does.
        if (data == null) {
            deviceInfo = new DeviceInfo();
        } else {
            deviceInfo = new DeviceInfo();
            deviceInfo.dataString = data.getString("dataString");
            deviceInfo.density = data.getFloat("density");
            deviceInfo.screenWidth = data.getInt("screenWidth");
            deviceInfo.screenHeight = data.getInt("screenHeight");
        }

        // A density of 0 means none was supplied, so the stored display info is not overwritten
        // with zeros.
        if (deviceInfo.density != 0) {

            dataStore.setDisplayInfo(deviceInfo.density, deviceInfo.screenHeight, deviceInfo.screenWidth);

        }

        if (deviceInfo.dataString != null) {
            // The intent data string becomes a command that acts on this manager.
            AbTestAction command = CallbackCommand.parse(deviceInfo.dataString);
            command.handle(context, this);
        }
    }

    @Override
    public final void onActivityPaused() {

    }

    @Override
    public final void onActivityNewIntent(String dataString) {
        AbTestAction command = CallbackCommand.parse(dataString);
        command.handle(context, this);
    }

    /**
     * Non-null listeners are wrapped in `WeakTestListener`, with `config.silent` passed for both
     * flags; null is stored as is and clears the listener. This reads `config`, so it relies on
     * `init` having set it.
     */
    private void wrapListener(ABTestListener listener) {
        if (listener != null) {
            boolean silent = config.silent;
            listener = new WeakTestListener(context, config.appKey, silent, silent, listener);
        }
        this.listener = listener;
    }

    @Override
    public final void joinTest(TestInfo test) {

        // Runs on the reporter executor, so the caller does not wait for preference reads or event
        // reporting.
        JoinTestTask task = new JoinTestTask(this, test);
        EventReporter.getExecutor(context).execute(task);

    }
}
