/*
 * Removes an app as root (DefendService calls it only while the root service runs): the package
 * manager's uninstall run through the root service (engine.DynRootManager, a stand-in here that
 * refuses every command, so nothing is removed).
 */
package unnamed;

import android.content.Context;

import com.qihoo.mkiller.engine.DynRootManager;

public class AppRemover {

    /** True when the root command ran and returned 0. */
    public static boolean removePackage(Context context, String packageName) {
        if (context == null || packageName == null || !packageName.matches("[A-Za-z0-9_.]+")) {
            return false;
        }
        return DynRootManager.get().exec("pm uninstall " + packageName, "30") == 0;
    }
}
