/*
 * Another version's name for the app's default preferences: the same store as
 * com.qihoo.mkiller.app.DefaultSharedPrefWrapper (which the settings screens write), with that
 * version's accessor and put* names.
 */
package unnamed;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

public class DefaultPrefs extends DefaultSharedPrefWrapper {

    private static DefaultPrefs sInstance;

    public static synchronized DefaultPrefs obtainDefault() {
        if (sInstance == null) {
            sInstance = new DefaultPrefs();
        }
        return sInstance;
    }

    public static DefaultPrefs getDefaultInstance() {
        return obtainDefault();
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void putLong(String key, long value) {
        setLong(key, value);
    }
}
