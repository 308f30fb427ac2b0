package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.config.ControlFlag;

import java.util.TimeZone;

/**
 * The SDK's process-wide configuration: server addresses (QHConfig.setReportServer changes them),
 * the application context, the cloud-control values (control flag, sampling rates, error flags)
 * and the intervals, the latter kept in the preferences file "qh_sdk_config".
 */
public final class ConfigStore {
    /** Batches of stored records (NetworkUploader). */
    public static volatile String reportUrl = "http://report.example/pstat/plog.php";
    public static volatile String updateUrl = "http://report.example/update/update.php";
    /** Cloud control base; ConfigLoader appends "/su/index.php". */
    public static volatile String configServerUrl = "http://config.example";
    public static volatile String appActiveUrl = "http://report.example/app/ac.do";
    public static volatile String appActiveSecondaryUrl = "http://report.example/app/ac1.do";
    public static volatile String sdkActiveUrl = "http://report.example/app/sdk.do";
    /** Form posts "p=<product>&content=..." (task watch reports). */
    public static volatile String uploadUrl = "http://report.example/pstat/upload.php";
    public static volatile String DAILY_UPLOAD_URL = "http://report.example/pstat/upload.php";
    public static volatile String ADV_EVENT_URL = "http://report.example/adv/event.php";
    /**
     * Address the A/B tests are updated from: QHConfig.setReportServer sets it, and a non-empty
     * "beta_update_test" in the A/B params takes its place.
     */
    public static volatile String betaUpdateTest = "http://abtest.example/abtest/cloud.so";
    /** Folder under the files dir that holds the SDK's files; QHConfig.setDataBaseName changes it. */
    public static volatile String persistencePath = "qhsdk/sdk/persistence/";
    /** How many of the SDK's own errors ("dcsdk") were reported in this process. */
    public static volatile int sdkErrorCount = 0;

    private static volatile Context context;
    private static volatile String versionName;
    private static volatile int errorFlags = 0;

    private ConfigStore() {
    }

    public static synchronized void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = getAppContext(ctx);
        if (context != app) {
            context = app;
        }
        refreshConfig(context);
    }

    /** Re-reads the stored cloud values. */
    public static void refreshConfig(Context ctx) {
        try {
            errorFlags = (int) prefs(ctx).getLong("error_flags", 0L);
        } catch (Throwable e) {
            LogUtil2.logError("ConfigStore", "refreshConfig", e);
        }
    }

    static SharedPreferences prefs(Context ctx) {
        return getAppContext(ctx).getSharedPreferences("qh_sdk_config", Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        if (context == null) {
            Object held = MultiprocessSharedPreferences.contextHolder.value;
            if (held instanceof Context) {
                return (Context) held;
            }
        }
        return context;
    }

    public static Context getGlobalContext() {
        return getContext();
    }

    /**
     * The process's Application (ActivityThread.currentApplication, as SDKs read it) when there is
     * one, so a context kept from an earlier Application is never used; else the application
     * context of ctx, or the stored one when ctx is null.
     */
    public static Context getAppContext(Context ctx) {
        Context current = currentApplication();
        if (current != null) {
            return current;
        }
        if (ctx == null) {
            return getContext();
        }
        Context app = null;
        try {
            app = ctx.getApplicationContext();
        } catch (Throwable e) {
        }
        return app != null ? app : ctx;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Context getReportContext(Context ctx) {
        return getAppContext(ctx);
    }

    /** Cloud control flag combined with the app's own data gather switch. */
    public static ControlFlag getControlFlag(Context ctx) {
        try {
            long cloud = prefs(ctx).getLong("control_flag", -1L);
            return new ControlFlag(cloud & getDataGatherSwitch(ctx)._number);
        } catch (Throwable e) {
            return new ControlFlag(-1L);
        }
    }

    public static void setControlFlag(Context ctx, long flag) {
        prefs(ctx).edit().putLong("control_flag", flag).commit();
    }

    public static ControlFlag getDataGatherSwitch(Context ctx) {
        return new ControlFlag(prefs(ctx).getLong("data_gather_switch", -1L));
    }

    public static void setDataGatherSwitch(Context ctx, long value) {
        prefs(ctx).edit().putLong("data_gather_switch", value).commit();
    }

    /** Sampling rate in percent for a plan ("A", "B"); plan NONE is never sampled out. */
    public static void setSamplingRate(Context ctx, String plan, long rate) {
        prefs(ctx).edit().putLong("sampling_" + plan, rate).commit();
    }

    /**
     * Whether this device reports events of the plan: its stable bucket (from the device id, 0..99)
     * is below the plan's rate (100 by default).
     */
    public static boolean shouldSample(Context ctx, String plan) {
        if (plan == null || "NONE".equals(plan)) {
            return true;
        }
        long rate = prefs(ctx).getLong("sampling_" + plan, 100L);
        if (rate >= 100L) {
            return true;
        }
        if (rate <= 0L) {
            return false;
        }
        String id = LogUtil2.getDeviceId(ctx);
        int bucket = Math.abs((id == null ? "" : id).hashCode() % 100);
        return bucket < rate;
    }

    public static void setErrorFlags(Context ctx, long flags) {
        prefs(ctx).edit().putLong("error_flags", flags).commit();
        errorFlags = (int) flags;
    }

    /** Bits of which SDK errors are reported (bit 2: its own failures, category "dcsdk"). */
    public static int getErrorFlags() {
        return errorFlags;
    }

    public static int getLogConfig() {
        return errorFlags;
    }

    public static int getLogLevel() {
        return errorFlags;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    /** The app's version name: the one set, else the installed package's. */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        Context ctx = getContext();
        if (ctx != null) {
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                return info.versionName;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getLibVersion() {
        return QHStatAgent.sdkVersion;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Seconds between periodic uploads of records of the level; 600 by default. */
    public static long getReportInterval(Context ctx, QHStatAgent.DataUploadLevel level) {
        return prefs(ctx).getLong("report_interval_" + level.name(), 600L);
    }

    public static void setReportInterval(Context ctx, long seconds, QHStatAgent.DataUploadLevel level) {
        prefs(ctx).edit().putLong("report_interval_" + level.name(), seconds).commit();
    }

    public static void setSessionLimit(Context ctx, long value, QHStatAgent.DataUploadLevel level) {
        prefs(ctx).edit().putLong("session_limit_" + level.name(), value).commit();
    }

    public static void setSessionCacheMax(Context ctx, long value, QHStatAgent.DataUploadLevel level) {
        prefs(ctx).edit().putLong("session_cache_max_" + level.name(), value).commit();
    }

    public static void setCheckInterval(Context ctx, long value, QHStatAgent.DataUploadLevel level) {
        prefs(ctx).edit().putLong("check_interval_" + level.name(), value).commit();
    }

    /** Milliseconds between survival feedbacks; one day by default. */
    public static long getSurvivalInterval(Context ctx) {
        return prefs(ctx).getLong("survival_interval", 24 * 3600 * 1000L);
    }

    public static void setSurvivalTimeInterval(Context ctx, long value) {
        prefs(ctx).edit().putLong("survival_interval", value).commit();
    }

    public static String getConfigVersion(Context ctx) {
        return prefs(ctx).getString("config_version", "0");
    }

    public static void setConfigVersion(Context ctx, String version) {
        prefs(ctx).edit().putString("config_version", version).commit();
    }
}
