/*
 * Entry point of the A/B test client. init picks a remote or local TestProvider by the flag traced
 * as enableMultiProcess and stores one ABTestSdk per app key. It also publishes ProviderSettings
 * with a content URI for that key and registers activity lifecycle callbacks. getInstance falls
 * back to the shared NoopSdk for unknown keys, so callers always get an object. The instance
 * methods forward to the provider and log failures instead of throwing.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ABTestSdk {
    /**
     * Keyed by app key; a second init with the same key replaces the earlier instance.
     */
    private static Map instances;
    static volatile Context appContext;
    /**
     * Set by onNewIntent and cleared by the next ActivityCallbacks.onActivityResumed, which then
     * skips its own report once.
     */
    static volatile boolean deepLinkHandled;
    private final TestProvider provider2;

    static {
        ABTestSdk.instances = new HashMap();
        ABTestSdk.appContext = null;
        ABTestSdk.deepLinkHandled = false;
    }

    ABTestSdk() {
        this(null);
    }

    private ABTestSdk(TestProvider testProvider) {
        super();
        this.provider2 = testProvider;
    }

    public static void init(Context context, String appKey, ABTestConfig testConfig) {
        ABTestProvider.b.a(context.getApplicationContext());

        try {
            // This JSON exists only for the trace log, and a failure building it is logged while
            // init goes on.
            JSONObject e = new JSONObject();
            e.putOpt("appKey", testConfig.c);
            e.putOpt("channel", testConfig.d);
            e.putOpt("userId", testConfig.e);
            e.putOpt("enableMultiProcess", Boolean.valueOf(testConfig.a));
            e.putOpt("enableIntegrateMode", Boolean.valueOf(testConfig.b));
            if(testConfig.h != null) {
                e.putOpt("listener", testConfig.h.toString());
            }

            e.putOpt("customLabels", AbTestUtils.toBundle(testConfig.g));
            e.putOpt("extras", AbTestUtils.toJson(testConfig.f));
            String configJson = e.toString(2);
            Logger2.trace(new Throwable(), "init,context:%s,appKey:%s,abTestConfig:%s", new Object[]{context, appKey, configJson});
        } catch (Throwable error) {
            Logger2.error("trace error.", error);
        }

        ABTestSdk.appContext = context.getApplicationContext();

        try {
            long startTime = System.currentTimeMillis();
            // The appKey argument is written into the config, replacing the value traced as
            // appKey, before the provider is initialized with it.
            testConfig.c = appKey;
            if(testConfig.f == null) {
                testConfig.f = new Bundle(ABTestSdk.class.getClassLoader());
            }

            // The init time travels to the provider under $start_time in the extras bundle, which
            // is created first when the config has none.
            testConfig.f.putLong("$start_time", startTime);
            TestProvider testProvider;
            if(testConfig.a) {
                testProvider = new RemoteAbTestClient();
            } else {
                testProvider = new LocalAbTestClient();
            }

            // The instance is built before the provider's init runs and is put in the map only
            // after that init returns.
            ABTestSdk testSdk = new ABTestSdk(testProvider);
            testProvider.init(context.getApplicationContext(), testConfig);
            ABTestSdk.instances.put(appKey, testSdk);
            ProviderSettings settings = new ProviderSettings();
            boolean integrate = testConfig.b;
            boolean multiProcess = testConfig.a;
            // The URI is the fixed prefix followed by the app key, so each key gets its own
            // authority.
            settings.providerUri = Uri.parse("content://com.qihoo.sdk.report.abtest." + appKey);
            settings.appKey = appKey;
            settings.multiProcess = multiProcess;
            settings.integrateMode = integrate;
            // StatAgent.configManager keeps only the settings of the most recent init.
            StatAgent.configManager = settings;
            // Callbacks are registered only when the application context is an Application, and
            // each init registers another one.
            if(context.getApplicationContext() instanceof Application) {
                ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacks(testProvider));
            }
        } catch (Throwable error) {
            Logger2.error("init", error);
        }

    }

    public static ABTestSdk getInstance(String appKey) {
        ABTestSdk sdk = (ABTestSdk)ABTestSdk.instances.get(appKey);
        if(sdk == null) {
            sdk = NoopSdk.INSTANCE;
        }

        Logger2.trace((Throwable)null, "getInstance,appKey:%s", new Object[]{appKey});
        return sdk;
    }

    public TestSnapshot getSnapshot() {
        Logger2.trace((Throwable)null, "getSnapshot");
        return new TestSnapshot(this.provider2);
    }

    public void setCustomLabels(Map labels) {
        try {
            Logger2.trace((Throwable)null, "setCustomLabels,labels:%s", new Object[]{labels == null?null:AbTestUtils.toJsonObject(labels).toString(2)});
        } catch (Throwable e) {
            Logger2.error("trace error.", e);
        }

        try {
            if(labels == null) {
                Logger2.info("labels=null");
                return;
            }

            // Labels are turned into a Bundle for the provider, and null labels are only logged.
            this.provider2.setCustomLabels(AbTestUtils.toBundle(labels));
        } catch (Throwable e) {
            Logger2.error("getSnapshot", e);
        }

    }

    public void onNewIntent(Intent intent) {
        try {
            Logger2.trace((Throwable)null, "onNewIntent,intent:%s", new Object[]{intent != null?intent.toString():null});
        } catch (Throwable e) {
            Logger2.error("trace error.", e);
        }

        try {
            // Intents without a data string are ignored and leave the flag untouched.
            if(intent == null || intent.getDataString() == null) {
                return;
            }

            this.provider2.onNewIntent(intent.getDataString());
            // Set only after the provider has taken the link, so the resume that follows does not
            // report the same intent again.
            ABTestSdk.deepLinkHandled = true;
        } catch (Throwable e) {
            Logger2.error("onNewIntent", e);
        }

    }

    public void setListener(ABTestListener abTestListener) {
        Logger2.trace((Throwable)null, "setListener,listener:%s", new Object[]{abTestListener});

        try {
            this.provider2.setCallback(abTestListener);
        } catch (Throwable e) {
            Logger2.error("setListener", e);
        }

    }
}
