package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings that belong to the app key: uid, tags, A/B case, upload levels. They live in
 * the preferences file "qh_sdk_config_" + app key; refresh drops the cached file after the app key
 * changed.
 */
public final class PrefsUtil {
    private static volatile SharedPreferences prefs;

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        SharedPreferences p = prefs;
        if (p == null) {
            Context ctx = ConfigStore.getAppContext(context);
            p = ctx.getSharedPreferences("qh_sdk_config_" + LogUtil2.getAppKey(ctx), Context.MODE_PRIVATE);
            prefs = p;
        }
        return p;
    }

    public static void refresh() {
        prefs = null;
    }

    public static String getString(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (Throwable e) {
            LogUtil2.logError("PrefsUtil", "getString", e);
            return def;
        }
    }

    public static void putString(Context context, String key, String value) {
        try {
            prefs(context).edit().putString(key, value).commit();
        } catch (Throwable e) {
            LogUtil2.logError("PrefsUtil", "putString", e);
        }
    }

    public static void remove(Context context, String key) {
        try {
            prefs(context).edit().remove(key).commit();
        } catch (Throwable e) {
            LogUtil2.logError("PrefsUtil", "remove", e);
        }
    }

    /** The ten extra tags, tag1..tag10 (index 0..9); unset ones are null. */
    public static String[] getTags(Context context) {
        String[] tags = new String[10];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = getString(context, "tag" + (i + 1), null);
        }
        return tags;
    }
}
