package com.qihoo.mkiller.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import java.util.Map;
import java.util.Set;

/**
 * A preferences file that several of the app's processes share, named by its file. The channel
 * reads and writes a value of any such file by name; all the app's processes run here in one.
 */
public class CrossProcessSharedPrefWrapper implements SharedPreferences {

    private final String mFileName;
    private final SharedPreferences mPrefs;

    public CrossProcessSharedPrefWrapper(Context context, String fileName) {
        mFileName = fileName;
        mPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getSharefName() {
        return mFileName;
    }

    /** The prefs server's side of the channel. */
    public static SharedPrefChannel getServer() {
        return SharedPrefChannel.INSTANCE;
    }

    public static SharedPrefChannel getSharedPrefChannel() {
        return SharedPrefChannel.INSTANCE;
    }

    public static class SharedPrefChannel {
        static final SharedPrefChannel INSTANCE = new SharedPrefChannel();

        private SharedPreferences file(String file) {
            return App.getAppCtx().getSharedPreferences(file, Context.MODE_PRIVATE);
        }

        public int getInt(String file, String key, int def) throws RemoteException {
            return file(file).getInt(key, def);
        }

        public void setInt(String file, String key, int value) throws RemoteException {
            file(file).edit().putInt(key, value).commit();
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return mPrefs.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mPrefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mPrefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public Editor edit() {
        return mPrefs.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
