/*
 * Removes a flagged package: when it is an active device admin, records state 3, starts
 * TransDelegate, waits two seconds on the calling thread and clears the password, then uninstalls
 * it either way.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.qihoo.mkiller.ui.window.TransDelegate;

public class ThreatHandler {

    private static final boolean DEBUG = false;
    private static final String logTag = ThreatHandler.class.getSimpleName();

    public static void handleThreat(Context context, String packageName) {
        if (DeviceAdminHelper.isPackageAdminActive(context, packageName)) {
            ConfigStore.getInstance().setState(3);
            TransDelegate.startDelegate(context, 1, packageName);
            SystemClock.sleep(2000);
            DeviceAdminHelper.clearPasswordAndRefresh();
        }
        AppInstaller.uninstall(context, packageName);
    }
}
