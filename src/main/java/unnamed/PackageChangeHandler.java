/*
 * Told by PackageEventReceiver when apps are installed or updated: the cached app labels and
 * icons (util.AppInfoLoader) may now be stale, so that cache is pruned.
 */
package unnamed;

import android.content.Context;

import com.qihoo.mkiller.util.AppInfoLoader;

public class PackageChangeHandler {
    private static PackageChangeHandler sInstance;

    private PackageChangeHandler() {
    }

    public static synchronized PackageChangeHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageChangeHandler();
        }
        return sInstance;
    }

    public void onPackagesChanged() {
        if (AppInfoLoader.isInited()) {
            AppInfoLoader.getInstance().gc();
        }
    }
}
