package com.qihoo.sdk.report.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.upload.UploadScheduler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's helpers: logging (only while QHStatAgent logging is enabled), the app key, device and
 * network facts for the header, HTTP, the report policy and super properties.
 */
public final class LogUtil2 {
    private static volatile String appKey = null;

    private LogUtil2() {
    }

    // ---- logging ----

    private static boolean on() {
        return QHStatAgent.isLoggingEnabled();
    }

    public static void log(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        if (on()) Log.d(tag, String.valueOf(msg), t);
    }

    public static void logDebug(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        if (on()) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (on()) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (on()) Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (on()) Log.e(tag, String.valueOf(msg), t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        if (on()) Log.e(tag, String.valueOf(msg), t);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTrace(t);
    }

    /** True when any frame of the stack is className.methodName. */
    public static boolean isCalledFrom(StackTraceElement[] stack, String className, String methodName) {
        if (stack == null) {
            return false;
        }
        for (StackTraceElement e : stack) {
            if (e.getClassName().equals(className) && e.getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /** Bit index of flags is set. */
    public static boolean hasFlag(int flags, int index) {
        return (flags & (1 << index)) != 0;
    }

    public static boolean isLevelEnabled(int level, int index) {
        return hasFlag(level, index);
    }

    // ---- app key ----

    public static void setAppkey(String key) {
        appKey = key;
    }

    /** The app key set through QHConfig.setAppkey; until one is set, the package name. */
    public static String getAppKey(Context context) {
        String key = appKey;
        if (TextUtils.isEmpty(key)) {
            Context ctx = context != null ? context : ConfigStore.getContext();
            if (ctx != null) {
                key = ctx.getPackageName();
            }
        }
        return key;
    }

    public static String getAppKey() {
        return getAppKey(null);
    }

    public static String getAppkey(Context context) {
        return getAppKey(context);
    }

    public static String getABTestAppKey(Context context) {
        return getAppKey(context);
    }

    /** Names the app's stored data. */
    public static String getAppId(Context context) {
        return getAppKey(context);
    }

    public static String getChannel(Context context) {
        return QHStatAgent.getChannel(context);
    }

    public static String getActivityName(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        return context == null ? null : context.getClass().getName();
    }

    // ---- device ----

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return ConfigStore.getVersionName();
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The IMEI, or null without the phone permission (and in safe mode). */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (QHConfig.isSafeModel(context)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getM2(Context context) {
        return QHDevice.getDeviceId(context, QHDevice.IDT_M2);
    }

    public static String getDeviceId(Context context) {
        try {
            return getM2(context);
        } catch (Throwable e) {
            return getAndroidId(context);
        }
    }

    public static String getAaid(Context context) {
        return OaidFetcher.getOaid(context);
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /** The app's install source (installer package), or null. */
    public static String getAs(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable e) {
            return null;
        }
    }

    /** The build id of the system. */
    public static String getBid(Context context) {
        return Build.ID;
    }

    /** The CPU's main ABI. */
    public static String getCp() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : null;
    }

    /** The SIM operator code (MCC+MNC), "" when unknown. */
    public static String getOperator(String simOperator) {
        return simOperator == null ? "" : simOperator;
    }

    // ---- network ----

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 0 no network, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }

    /** Network type name ("WIFI", "MOBILE"...), "" without a network. */
    public static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : String.valueOf(info.getTypeName());
    }

    /** Network subtype name (e.g. "LTE"), "" without one. */
    public static String getNetEnv(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    /** Uploads are allowed: not in safe mode and a network is connected. */
    public static boolean canUpload(Context context) {
        return !QHConfig.isSafeModel(context) && isNetworkAvailable(context);
    }

    // ---- HTTP ----

    /**
     * Opens a connection; with a body, writes it (a form for POST) in the charset. The caller reads
     * the response code.
     */
    public static HttpURLConnection openConnection(String url, String method, String body, String charset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        if (body != null) {
            byte[] data = body.getBytes(charset);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
        }
        return conn;
    }

    public static String readStream(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), charset);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeStream(InputStream in) {
        closeQuietly(in);
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Throwable e) {
            return text;
        }
    }

    /** A form value. */
    public static String encode(String text) {
        return urlEncode(text);
    }

    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    // ---- report policy and uploads ----

    /** 0: upload batches on the schedule; 1: upload after each record. Stored by setDefaultReportPolicy. */
    public static int getReportPolicy(Context context) {
        return (int) SharedPrefs.getLong(context, null, "local_report_policy", 0L);
    }

    /** The policy in effect: debug mode uploads after each record. */
    public static int getReportPolicyMode(Context context) {
        return QHConfig.isDebugMode(context) ? 1 : getReportPolicy(context);
    }

    public static void checkPlan(Context context, String plan) {
        log("Event", "plan " + plan + " sampled: " + ConfigStore.shouldSample(context, plan));
    }

    /** Uploads the stored records now; force also tries when no network is seen. */
    public static void startUpload(Context context, boolean force) {
        UploadScheduler.uploadNow(context, force);
    }

    public static void upload(Context context, boolean force) {
        UploadScheduler.uploadNow(context, force);
    }

    public static void cancelInstantUpload(Context context) {
        UploadScheduler.cancelInstant(context);
    }

    /** Set: an urgent record waits, so upload now. */
    public static void setReportFlag(Context context, boolean flag) {
        if (flag) {
            UploadScheduler.uploadNow(context, false);
        }
    }

    /** Leaving safe mode: the records kept meanwhile go out. */
    public static void onSafeModeDisabled(Context context, boolean upload) {
        if (upload) {
            UploadScheduler.uploadNow(context, false);
        }
    }

    // ---- super properties: added to every event's "seg" ----

    public static synchronized void saveSuperProperties(Context context, JSONObject props, boolean once) {
        try {
            JSONObject all = getSuperProperties(context);
            Iterator it = props.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (once && all.has(key)) {
                    continue;
                }
                all.put(key, props.get(key));
            }
            SharedPrefs.put(context, "super_properties", all.toString());
        } catch (Throwable e) {
            logError("SuperProperties", "save", e);
        }
    }

    public static synchronized JSONObject getSuperProperties(Context context) {
        try {
            String s = SharedPrefs.getString(context, "super_properties", null);
            if (!TextUtils.isEmpty(s)) {
                return new JSONObject(s);
            }
        } catch (Throwable e) {
        }
        return new JSONObject();
    }

    public static synchronized void removeSuperProperty(Context context, String key) {
        JSONObject all = getSuperProperties(context);
        all.remove(key);
        SharedPrefs.put(context, "super_properties", all.toString());
    }

    public static synchronized void clearSuperProperties(Context context) {
        SharedPrefs.put(context, "super_properties", null);
    }
}
