package com.qihoo.mkiller.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Typed reads and writes over the app's default preferences file. */
public class DefaultSharedPrefWrapper {

    private static DefaultSharedPrefWrapper sInstance;

    public static synchronized DefaultSharedPrefWrapper get() {
        if (sInstance == null) {
            sInstance = new DefaultSharedPrefWrapper();
        }
        return sInstance;
    }

    public static DefaultSharedPrefWrapper getInstance() {
        return get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppCtx());
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
