/*
 * Run on its own thread by PackageEventReceiver for a newly installed app when the user turned on
 * install interception (setting_intercept_apk_install): the app's APK is scanned, and if it is
 * judged risky the system uninstall screen is opened for it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.receiver.PackageEventReceiver;
import com.qihoo.mkiller.util.ApkUtil;

public class ApkInstallInterceptTask implements Runnable {
    private static final String TAG = PackageEventReceiver.getTag();

    private final PackageEventReceiver receiver;
    /** The broadcast's data, "package:<name>". */
    private final String packageUri;

    public ApkInstallInterceptTask(PackageEventReceiver receiver, String packageUri) {
        this.receiver = receiver;
        this.packageUri = packageUri;
    }

    @Override
    public void run() {
        Context context = App.getAppCtx();
        if (context == null || packageUri == null) {
            return;
        }
        String pkg = Uri.parse(packageUri).getSchemeSpecificPart();
        if (pkg == null || pkg.equals(context.getPackageName())) {
            return;
        }
        String apkPath = ApkUtil.getApkFileSourceDir(context, pkg);
        if (apkPath == null) {
            Logger.warn(TAG, "no apk for " + pkg);
            return;
        }
        if (PathScanner.scanPath(apkPath)) {
            Logger.warn(TAG, "risky app installed: " + pkg);
            Intent uninstall = ApkUtil.getSysRemovePackageIntent(context, pkg);
            if (uninstall != null) {
                context.startActivity(uninstall);
            }
        }
    }
}
