/*
 * Reads and writes A/B test values in a private SharedPreferences file for each app key, opened
 * through the application context from ConfigStore. Typed getters pass defaults straight through.
 * putValue picks the editor method by the value's runtime type and applies the change
 * asynchronously.
 */
package com.qihoo.sdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;

final class AbTestSpUtil {
  public static String getString2(Context context, String appKey, String key, String defValue) {
    return getPrefs(context, appKey).getString(key, defValue);
  }
  
  public static boolean getBoolean2(Context context, String appKey, String key, boolean defValue) {
    return getPrefs(context, appKey).getBoolean(key, defValue);
  }
  
  public static long getLong2(Context context, String appKey, String key, long defValue) {
    return getPrefs(context, appKey).getLong(key, defValue);
  }
  
  /**
   * Synchronized on the class, so concurrent puts through here do not build their edits at the
   * same time. Errors are logged, not thrown.
   */
  public static synchronized void putValue(Context context, String appKey, String key, Object value) {
    Logger.debug("ABTestSPUtil.put appkey: " + appKey + " key: " + key + " value: " + value);
    try {
      SharedPreferences.Editor editor = getPrefs(context, appKey).edit();
      if (value == null) {
        // In SharedPreferences, putString with null removes the key.
        editor.putString(key, null);
      } else if (value instanceof String) {
        editor.putString(key, (String) value);
      } else if (value instanceof Integer) {
        // integers are stored as longs so that they can be read back with getLong2
        editor.putLong(key, ((Integer) value).intValue());
      } else if (value instanceof Boolean) {
        editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof Float) {
        editor.putFloat(key, (Float) value);
      } else if (value instanceof Long) {
        editor.putLong(key, (Long) value);
      } else {
        // Any other type is stored as its toString text and must be read back as a String.
        editor.putString(key, value.toString());
      }
      editor.apply();
    } catch (Throwable e) {
      Logger.error("put", e);
    }
  }
  
  @SuppressLint({"InlinedApi"})
  static SharedPreferences getPrefs(Context context, String appKey) {
    // A null or empty app key falls back to the shared base file name; otherwise the key is
    // appended to that name.
    boolean isEmpty = TextUtils.isEmpty(appKey);
    String str = "abtest_base_sp_filename";
    if (!isEmpty)
      str = "abtest_base_sp_filename" + appKey; 
    Context storageContext = ConfigStore.getAppContext(context);
    // Mode 0 is MODE_PRIVATE.
    return storageContext.getSharedPreferences(str, 0);
  }
}
