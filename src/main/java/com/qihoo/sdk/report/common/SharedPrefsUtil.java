package com.qihoo.sdk.report.common;

import android.content.Context;

/**
 * Reads values from a named preferences file (e.g. "QH_SDK_sessionID", "SP_EVENTLIST_FILE_NAME").
 */
public final class SharedPrefsUtil {
    private SharedPrefsUtil() {
    }

    public static long getLong3(Context context, String file, String key) {
        try {
            return ConfigStore.getAppContext(context).getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static String getString3(Context context, String file, String key) {
        try {
            return ConfigStore.getAppContext(context).getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void putLong3(Context context, String file, String key, long value) {
        ConfigStore.getAppContext(context).getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void putString3(Context context, String file, String key, String value) {
        ConfigStore.getAppContext(context).getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
