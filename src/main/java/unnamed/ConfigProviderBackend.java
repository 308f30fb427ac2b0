/*
 * The store behind com.qihoo.mkiller.env.GlobalConfigProvider: string values under string keys,
 * kept in the provider's process in the preferences file "global_config". A null value removes
 * its key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.qihoo.mkiller.env.GlobalConfigProvider;

import java.util.Map;

public class ConfigProviderBackend {

    static final String PREF_FILE = "global_config";

    private static ConfigProviderBackend sInstance;

    private final SharedPreferences prefs;

    public static synchronized ConfigProviderBackend getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigProviderBackend(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private ConfigProviderBackend(Context context) {
        prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public synchronized String getValue(String key) {
        if (key == null) {
            return null;
        }
        return prefs.getString(key, null);
    }

    public synchronized void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * A cursor of (config_key, config_value) rows: one per key named in keys that has a value, or
     * every stored entry when keys is null.
     */
    public synchronized Cursor query(String[] keys) {
        MatrixCursor cursor = new MatrixCursor(new String[] {
                GlobalConfigProvider.KEY_COLUMN, GlobalConfigProvider.VALUE_COLUMN });
        if (keys == null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Object v = entry.getValue();
                cursor.addRow(new Object[] { entry.getKey(), v == null ? null : v.toString() });
            }
        } else {
            for (String key : keys) {
                String value = getValue(key);
                if (value != null) {
                    cursor.addRow(new Object[] { key, value });
                }
            }
        }
        return cursor;
    }
}
