/*
 * Another version's name for installing and removing packages through the system's screens; the
 * work is done by com.qihoo.mkiller.util.SysUtil.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qihoo.mkiller.util.SysUtil;

public class AppInstaller {

    /** Opens the system installer for the APK file. */
    public static void install(Activity activity, String apkPath) {
        SysUtil.install(activity, apkPath);
    }

    /** Opens the system's uninstall screen for the package. */
    public static void uninstall(Context context, String packageName) {
        SysUtil.uninstall(context, packageName);
    }

    public static void openNetworkSettings(Context context) {
        SysUtil.showNetworkSettings(context);
    }
}
