package com.qihoo.sdk.report.common;

import org.json.JSONObject;

/**
 * JSONObject helpers that never throw.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Puts the value; a null value removes the key. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Throwable e) {
            LogUtil2.logError("JsonUtil", "put " + key, e);
        }
    }

    /** Like put, but a null object or key is ignored without logging. */
    public static void putSafe(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Throwable e) {
        }
    }

    public static String optString(JSONObject json, String key, String def) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        try {
            if (json != null && json.has(key) && !json.isNull(key)) {
                return json.getString(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }
}
