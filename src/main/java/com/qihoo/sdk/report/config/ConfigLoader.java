package com.qihoo.sdk.report.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.SharedPrefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Cloud control: at most once a day (and only with a network) asks
 * configServerUrl + "/su/index.php?k=..&av=..&slv=..&sv=..&be=..&cv=..&p=..&os=..&d=.." and
 * applies the answer's "d": "cv" (config version), "c"."l" (control flag), "c"."s" (sampling
 * rates "ea"/"eb" of plans A/B), "c"."g"."r" (report policy) and "c"."ep"."d" (the event list, a
 * JSON text mapping event ids to {"l": level, "t": ...}). An empty answer, "e" or "{}" changes
 * nothing.
 */
public final class ConfigLoader {
    static final long INTERVAL = 24 * 3600 * 1000L;

    private ConfigLoader() {
    }

    public static synchronized void load(Context context) {
        try {
            Context ctx = ConfigStore.getAppContext(context);
            long last = SharedPrefs.getLong(ctx, null, "control_update_time", 0L);
            if (Math.abs(System.currentTimeMillis() - last) < INTERVAL) {
                return;
            }
            if (!LogUtil2.isNetworkAvailable(ctx) || QHConfig.isSafeModel(ctx)) {
                return;
            }
            SharedPrefs.putLong(ctx, "control_update_time", System.currentTimeMillis());
            String url = String.format(Locale.US, ConfigStore.configServerUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d",
                    LogUtil2.urlEncode(LogUtil2.getAppKey(ctx)), LogUtil2.urlEncode(String.valueOf(ConfigStore.getVersionName())), "0.0",
                    LogUtil2.urlEncode(QHStatAgent.sdkVersion), QHConfig.isBetaVersion(ctx) ? "_beta" : "",
                    LogUtil2.urlEncode(ConfigStore.getConfigVersion(ctx)), ctx.getPackageName(), Build.VERSION.SDK_INT,
                    System.currentTimeMillis() / 3600000L);
            String answer = fetch(url);
            LogUtil2.log("Control", "request url :" + url + " data: " + answer);
            apply(ctx, answer);
        } catch (Throwable e) {
            LogUtil2.logError("Control", "load", e);
        }
    }

    static void apply(Context ctx, String answer) throws Exception {
        if (TextUtils.isEmpty(answer) || answer.equalsIgnoreCase("e") || answer.equalsIgnoreCase("{}")) {
            return;
        }
        JSONObject root = new JSONObject(answer);
        JSONObject d = root.optJSONObject("d");
        if (d == null) {
            return;
        }
        if (d.has("cv")) {
            ConfigStore.setConfigVersion(ctx, d.optString("cv", "0"));
        }
        JSONObject c = d.optJSONObject("c");
        if (c == null) {
            return;
        }
        if (c.has("l")) {
            ConfigStore.setControlFlag(ctx, c.optLong("l", -1L));
        }
        if (c.has("e")) {
            ConfigStore.setErrorFlags(ctx, c.optLong("e", 0L));
        }
        JSONObject s = c.optJSONObject("s");
        if (s != null) {
            ConfigStore.setSamplingRate(ctx, QHStatAgent.SamplingPlan.A.name(), s.optLong("ea", 100L));
            ConfigStore.setSamplingRate(ctx, QHStatAgent.SamplingPlan.B.name(), s.optLong("eb", 100L));
        }
        JSONObject g = c.optJSONObject("g");
        if (g != null && g.has("r")) {
            long policy = g.optLong("r", 0L);
            if (policy == 0L || policy == 1L) {
                SharedPrefs.put(ctx, "local_report_policy", Long.valueOf(policy));
            }
        }
        JSONObject ep = c.optJSONObject("ep");
        if (ep != null) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences("SP_EVENTLIST_FILE_NAME", Context.MODE_PRIVATE).edit().clear();
            String list = ep.optString("d", "");
            if (!TextUtils.isEmpty(list)) {
                JSONObject events = new JSONObject(list);
                Iterator it = events.keys();
                while (it.hasNext()) {
                    String id = (String) it.next();
                    editor.putString(id, events.getJSONObject(id).toString());
                }
            }
            editor.commit();
        }
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = LogUtil2.openConnection(url, "GET", null, "UTF-8");
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                in = conn.getInputStream();
                return LogUtil2.readStream(in, "UTF-8");
            }
        } catch (Throwable e) {
            LogUtil2.logError("Control", "fetch", e);
        } finally {
            LogUtil2.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
