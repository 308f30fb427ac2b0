/*
 * Gives each app key its own A/B test handle and reports account, payment, order and social
 * events. init picks a delegate: an ABTestProviderClient when multi-process is enabled, otherwise
 * an in-process ABTestManager. It stores the instance by app key, publishes a TestListProvider on
 * QHStatAgent, and registers activity callbacks that forward resumes (with screen metrics and
 * intent data) and pauses to the delegate. getInstance returns the registered handle or the shared
 * disabled one. onNewIntent and the resume callback share the static intentHandled flag, so a
 * resume that follows a handled intent is not forwarded.
 */
package com.qihoo.sdk.report.abtest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.social.PlatformData;
import com.qihoo.sdk.report.store.ReportDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ABTestInstance {
    /**
     * Raw map from app key to ABTestInstance. init is the only writer, and it adds an entry only
     * after the delegate's init has returned without throwing.
     */
    private static Map instanceMap = new HashMap();
    /**
     * One lifecycle callback per app key, so a repeated init for the same key can find and
     * unregister the callback it registered before.
     */
    private static final Map<String, Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new HashMap<String, Application.ActivityLifecycleCallbacks>();
    /**
     * Application context kept by init.
     */
    static volatile Context appContext;

    // set after onNewIntent so that the next resume is not reported again
    static volatile boolean intentHandled = false;

    /**
     * Clears the flag so that the following resume is forwarded again; the returned value is
     * always false.
     */
    static boolean resetIntentHandled() {
        intentHandled = false;
        return false;
    }

    private final ABTestApi delegate;

    /**
     * Leaves the delegate null. DisabledABTestInstance uses this constructor and overrides each of
     * the four methods here that read the delegate.
     */
    ABTestInstance() {
        this(null);
    }

    private ABTestInstance(final ABTestApi delegate) {
        this.delegate = delegate;
    }

    public static ABTestInstance getInstance(final String appKey) {
        // An app key that init never registered, or whose init threw, gets the shared disabled
        // instance, whose calls do nothing.
        final ABTestInstance ret = instanceMap.get(appKey) == null ? DisabledABTestInstance.DISABLED : (ABTestInstance) instanceMap.get(appKey);
        Logger.trace(null, "getInstance,appKey:%s", appKey);
        return ret;
    }

    public static void init(final Context context, final String appKey, final ABTestConfig ABTestConfig) {
        // ABTestProvider.call reads this holder to get the context it passes to the managers it
        // creates.
        ABTestProvider.contextHolder.set(context.getApplicationContext());
        // The trace dump has its own try, so a failure while building the JSON only logs and init
        // still runs.
        try {
            final JSONObject json = new JSONObject();
            json.putOpt("appKey", ABTestConfig.appKey);
            json.putOpt("channel", ABTestConfig.channel);
            json.putOpt("userId", ABTestConfig.userId);
            json.putOpt("enableMultiProcess", ABTestConfig.enableMultiProcess);
            json.putOpt("enableIntegrateMode", ABTestConfig.enableIntegrateMode);
            if(ABTestConfig.listener != null){
                json.putOpt("listener", ABTestConfig.listener.toString());
            }
            json.putOpt("customLabels", AbTestReporter.getJsonFromBundle(ABTestConfig.customLabels));
            json.putOpt("extras", AbTestReporter.getJsonFromBundle(ABTestConfig.extras));
            String msg = json.toString(2);
            Logger.trace(new Throwable(), "init,context:%s,appKey:%s,abTestConfig:%s", context, appKey, msg);
        } catch (final Throwable e) {
            Logger.error("trace error.", e);
        }

        ABTestInstance.appContext = context.getApplicationContext();
        try {
            final long start_time = System.currentTimeMillis();
            // Overwrites the config's own app key with the argument and adds extras if there are
            // none, so the caller's config object is changed.
            ABTestConfig.appKey = appKey;
            if (ABTestConfig.extras == null) {
                ABTestConfig.extras = new Bundle(ABTestInstance.class.getClassLoader());
            }
            // The delegate receives the init time inside extras under "$start_time".
            ABTestConfig.extras.putLong("$start_time", start_time);

            final ABTestApi api = ABTestConfig.enableMultiProcess  ? new ABTestProviderClient() : new ABTestManager();

            final ABTestInstance instance = new ABTestInstance(api);
            // The instance goes into the map only after api.init returns; until then getInstance
            // for this key still gives the disabled instance.
            api.init(context.getApplicationContext(), ABTestConfig);
            instanceMap.put(appKey, instance);

            final TestListProvider provider = new TestListProvider();
            final boolean integrateMode = ABTestConfig.enableIntegrateMode;
            final boolean multiProcess = ABTestConfig.enableMultiProcess;
            // The content URI is the fixed prefix plus the app key, so each key has its own
            // provider address.
            provider.providerUri = Uri.parse("content://com.qihoo.sdk.report.abtest.".concat(String.valueOf(appKey)));
            provider.appKey = appKey;
            provider.useRemoteProvider = multiProcess;
            provider.isTest = integrateMode;
            QHStatAgent.qhABTestAPI = provider;

            // Lifecycle forwarding is wired only when the application context is an Application;
            // otherwise resumes and pauses never reach the delegate.
            if (context.getApplicationContext() instanceof Application) {
                final Application application = (Application) context.getApplicationContext();
                // Dropping the callback from an earlier init of the same key stops two callbacks
                // from both reporting every resume.
                final Application.ActivityLifecycleCallbacks previous = lifecycleCallbacks.remove(appKey);
                if (previous != null) {
                    application.unregisterActivityLifecycleCallbacks(previous);
                }
                // The callback keeps the api it was built with, not the instance looked up later.
                final Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleAdapter() {
                    final ABTestApi delegate = api;

                    @Override
                    public final void onActivityResumed(final Activity activity) {
                        // A resume right after onNewIntent clears the flag and skips gathering,
                        // because the delegate already got that intent's data.
                        if (intentHandled) {
                            resetIntentHandled();
                        } else {
                            try {
                                final DeviceInfo deviceInfo = new DeviceInfo();
                                final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                if (wm != null) {
                                    final DisplayMetrics metrics = new DisplayMetrics();
                                    wm.getDefaultDisplay().getMetrics(metrics);
                                    deviceInfo.density = metrics.density;
                                    // Width is the longer side and height the shorter, so the
                                    // values do not depend on orientation: 1080x2340 in portrait
                                    // or 2340x1080 in landscape both give screenWidth 2340 and
                                    // screenHeight 1080.
                                    deviceInfo.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                                    deviceInfo.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                                }
                                // A null data string is left out of the bundle, so the delegate
                                // sees no "dataString" key rather than a null value.
                                deviceInfo.dataString = activity.getIntent().getDataString();
                                final Bundle bundle = new Bundle();
                                if (deviceInfo.dataString != null) {
                                    bundle.putString("dataString", deviceInfo.dataString);
                                }
                                // Zero values mean the WindowManager was unavailable, and those
                                // keys are left out.
                                if (deviceInfo.density != 0) {
                                    bundle.putFloat("density", deviceInfo.density);
                                }
                                if (deviceInfo.screenHeight != 0) {
                                    bundle.putInt("screenHeight", deviceInfo.screenHeight);
                                }
                                if (deviceInfo.screenWidth != 0) {
                                    bundle.putInt("screenWidth", deviceInfo.screenWidth);
                                }
                                delegate.onActivityResumed(bundle);
                            } catch (final Throwable e) {
                                Logger.error("onActivityResumed", e);
                            }
                        }
                    }

                    @Override
                    public final void onActivityPaused(final Activity activity) {
                        try {
                            // Pause carries no data; any failure is logged and not passed to the
                            // activity.
                            delegate.onActivityPaused();
                        } catch (final Throwable e) {
                            Logger.error("onActivityPaused", e);
                        }
                    }
                };
                application.registerActivityLifecycleCallbacks(callbacks);
                lifecycleCallbacks.put(appKey, callbacks);
            }
        } catch (final Throwable e) {
            Logger.error("init", e);
        }
    }

    public ABTestSnapshot getSnapshot() {
        Logger.trace(null, "getSnapshot");
        // The snapshot copies the current tests once; call again to see later changes.
        return new ABTestSnapshot(delegate);
    }

    public void setCustomLabels(final Map labels) {
        try {
            // Labels are turned into JSON only for the trace, inside their own try.
            Logger.trace(null, "setCustomLabels,labels:%s", labels != null ? AbTestReporter.getJsonFromMap(labels).toString(2) : null);
        } catch (final Throwable e) {
            Logger.error("trace error.", e);
        }
        try {
            // A null map is only logged; otherwise the map is converted to a Bundle for the
            // delegate.
            if (labels == null) {
                Logger.error("labels=null");
            } else {
                delegate.setCustomLabels(AbTestReporter.getBundleFromMap(labels));
            }
        } catch (final Throwable e) {
            Logger.error("getSnapshot", e);
        }
    }

    public void onNewIntent(final Intent intent) {
        try {
            Logger.trace(null, "onNewIntent,intent:%s", intent != null ? intent.toString() : null);
        } catch (final Throwable e) {
            Logger.error("trace error.", e);
        }
        try {
            // Only intents that carry a data string are forwarded. The flag is set after
            // forwarding, so if the delegate throws, the next resume is still reported.
            if (intent != null && intent.getDataString() != null) {
                delegate.onActivityNewIntent(intent.getDataString());
                intentHandled = true;
            }
        } catch (final Throwable e) {
            Logger.error("onNewIntent", e);
        }
    }

    public void setListener(final ABTestListener listener) {
        Logger.trace(null, "setListener,listener:%s", listener);
        try {
            delegate.setListener(listener);
        } catch (final Throwable e) {
            Logger.error("setListener", e);
        }
    }

    /**
     * Account and business events, reported as "$" events (which pass even without the custom
     * event permission) through QHStatAgent.
     */
    public void onRegister(final String accountId, final String accountProvider, final Map<String, String> extra) {
        // The extra entries are copied first, so "accountProvider" and "accountId" replace
        // same-named keys from extra; an empty provider is left out.
        final Map<String, String> properties = new HashMap<String, String>();
        if (extra != null) {
            properties.putAll(extra);
        }
        if (!TextUtils.isEmpty(accountProvider)) {
            properties.put("accountProvider", accountProvider);
        }
        properties.put("accountId", accountId);
        QHStatAgent.onEvent(ConfigStore.getContext(), "$on_register", properties);
    }

    /** Stores the account as the header's user and reports "$account_login" at once. */
    public void onAccountLogin(final String accountId, final String accountProvider) {
        final Context context = ConfigStore.getContext();
        // Stores the account under "uid" and "uid_provider"; onAccountLogout reads these keys
        // back.
        SharedPrefs.put(context, "uid", accountId);
        SharedPrefs.put(context, "uid_provider", accountProvider);
        final Map<String, String> map = new HashMap<String, String>();
        map.put("accountId", accountId);
        map.put("accountProvider", accountProvider);
        // Sent with count 1, level L9 and no sampling.
        QHStatAgent.onEvent(context, "$account_login", map, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
    }

    /** Reports "$account_logout" for the stored account and forgets it; without one, only warns. */
    public void onAccountLogout() {
        final Context context = ConfigStore.getContext();
        final String aid = SharedPrefs.getString(context, "uid", null);
        final String aprov = SharedPrefs.getString(context, "uid_provider", null);
        // The event is skipped only when both values are empty; if just one is stored, it is
        // reported with the other value null.
        if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(aprov)) {
            LogUtil2.logWarn("QHStatAgent", "accountId and accountProvider are both empty");
            return;
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("accountId", aid);
        map.put("accountProvider", aprov);
        QHStatAgent.onEvent(context, "$account_logout", map, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        // The stored account is cleared only after the logout event has been sent.
        SharedPrefs.put(context, "uid", null);
        SharedPrefs.put(context, "uid_provider", null);
    }

    public void onPay(final String orderId, final double amount, final Map<String, String> products) {
        final Map<String, String> properties = new HashMap<String, String>();
        if (products != null) {
            properties.putAll(products);
        }
        if (!TextUtils.isEmpty(orderId)) {
            // The order id goes in as "item" only when it is not empty, replacing any "item" key
            // from products.
            properties.put("item", orderId);
        }
        // The amount is sent as text: 9.9 gives "9.9" and 10 gives "10.0".
        properties.put("amount", String.valueOf(amount));
        QHStatAgent.onEvent(ConfigStore.getContext(), "$on_pay", properties);
    }

    public void onOrder(final String orderId, final String productId, final double amount) {
        final Map<String, String> map = new HashMap<String, String>();
        // Keys use the "$" prefix; null ids are put in as null values.
        map.put("$transactionId", orderId);
        map.put("$productId", productId);
        map.put("$currencyAmount", String.valueOf(amount));
        QHStatAgent.onEvent(ConfigStore.getContext(), "$order", map);
    }

    /** A social account, stored as a "social" record when control flag 17 allows it. */
    public void onSocialEvent(final PlatformData data) {
        try {
            final Context context = ConfigStore.getContext();
            if (data == null || !ConfigStore.getControlFlag(context).isEnabled(17)) {
                return;
            }
            final JSONObject content = new JSONObject();
            content.put("time", data.getTime());
            if (data.getPlatform() != null) {
                // Platform and gender are stored by enum ordinal, so reordering those enum
                // constants changes the stored numbers.
                content.put("plat", data.getPlatform().ordinal());
            }
            content.put("uid", data.getUserId());
            content.put("wid", data.getWeiboId());
            content.put("name", data.getName());
            if (data.getGender() != null) {
                content.put("gender", data.getGender().ordinal());
            }
            // The dispatcher is started lazily, so a social event can be stored even if nothing
            // has initialized it yet.
            if (!ReportDispatcher.isInitialized()) {
                ReportDispatcher.init(context);
            }
            ReportDispatcher.store.reportTyped(context, LogUtil2.getAppId(context), "social", content, QHStatAgent.DataUploadLevel.L5);
            // After storing, the report policy is checked, which may trigger an upload.
            ReportDispatcher.checkReportPolicy(context);
        } catch (final Throwable e) {
            Logger.error("onSocialEvent", e);
        }
    }
}
