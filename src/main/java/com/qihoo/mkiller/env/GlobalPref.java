package com.qihoo.mkiller.env;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.qihoo.mkiller.app.App;

/**
 * Process-wide state shared by the app's processes. Every value is kept as a string under its key
 * in GlobalConfigProvider: a getter asks the provider for the key (its getType answers with the
 * value), a setter inserts the key and value.
 */
public class GlobalPref {

    static final String KEY_MSAFE_ASSIST_PACKAGE_NAMES = "msafe_assist_package_names";
    static final String KEY_INTERESTING_EVENT = "interesting_event";
    static final String KEY_IS_SCANNING = "is_scanning";
    static final String KEY_AUTO_REMOVE_PACKAGE_NAME = "auto_remove_package_name";
    static final String KEY_RANSOM_PACKAGE_NAME = "ransom_package_name";
    static final String KEY_UNINSTALL_FLAG = "uninstall_flag";
    static final String KEY_MAIN_UI_STATE = "main_ui_state";
    static final String KEY_FOREGROUND_PACKAGE_NAME = "foreground_package_name";

    private static GlobalPref sInst;

    public static synchronized GlobalPref getInst() {
        if (sInst == null) {
            sInst = new GlobalPref();
        }
        return sInst;
    }

    private GlobalPref() {
    }

    private static Uri uriOf(String key) {
        return Uri.parse(GlobalConfigProvider.AUTHORITY_URI + "/" + key);
    }

    private String getString(String key) {
        Context ctx = App.getAppCtx();
        ContentResolver resolver = ctx.getContentResolver();
        return resolver.getType(uriOf(key));
    }

    private void setString(String key, String value) {
        Context ctx = App.getAppCtx();
        ContentValues values = new ContentValues();
        values.put(GlobalConfigProvider.KEY_COLUMN, key);
        values.put(GlobalConfigProvider.VALUE_COLUMN, value);
        ctx.getContentResolver().insert(uriOf(key), values);
    }

    /** Comma-separated file paths and package names that the companion security app asked this app to handle. */
    public String getMsafeAssistPackageNames() {
        return getString(KEY_MSAFE_ASSIST_PACKAGE_NAMES);
    }

    public void setMsafeAssistPackageNames(String names) {
        setString(KEY_MSAFE_ASSIST_PACKAGE_NAMES, names);
    }

    public void setInterestingEvent(int event) {
        setString(KEY_INTERESTING_EVENT, String.valueOf(event));
    }

    public void setIsScanning(boolean scanning) {
        setString(KEY_IS_SCANNING, String.valueOf(scanning));
    }

    public void setAutoRemovePackageName(String pkgName) {
        setString(KEY_AUTO_REMOVE_PACKAGE_NAME, pkgName);
    }

    public String getRansomPackageName() {
        return getString(KEY_RANSOM_PACKAGE_NAME);
    }

    public void setRansomPackageName(String pkgName) {
        setString(KEY_RANSOM_PACKAGE_NAME, pkgName);
    }

    public void setUninstallFlag(boolean flag) {
        setString(KEY_UNINSTALL_FLAG, String.valueOf(flag));
    }

    public void setMainUiState(boolean shown) {
        setString(KEY_MAIN_UI_STATE, String.valueOf(shown));
    }

    public String getForegroundPackageName() {
        return getString(KEY_FOREGROUND_PACKAGE_NAME);
    }
}
