package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own state (report policy, upload flags and times, uid) in the preferences file
 * "qh_sdk_state".
 */
public final class SharedPrefs {
    static final String FILE = "qh_sdk_state";

    private SharedPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        return ConfigStore.getAppContext(context).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    /** Reads with the first context that is not null. */
    public static long getLong(Context context, Context fallback, String key, long def) {
        try {
            return prefs(context != null ? context : fallback).getLong(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /** Stores a Long, Integer, Boolean or String under the key; null removes it. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long || value instanceof Integer) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /** Raises the named flag (e.g. "L9": an urgent record waits); takeFlag reads and lowers it. */
    public static void putFlag(Context context, String name) {
        prefs(context).edit().putBoolean("flag_" + name, true).commit();
    }

    public static boolean takeFlag(Context context, String name) {
        SharedPreferences p = prefs(context);
        boolean set = p.getBoolean("flag_" + name, false);
        if (set) {
            p.edit().remove("flag_" + name).commit();
        }
        return set;
    }
}
