/*
 * DefendService's receiver for removed packages: a flagged app (a key of
 * DefendService.fixedPackages) that is gone is no longer a threat, so it is dropped there and
 * AccessHelperService stops confirming uninstall dialogs under its label. When a package name is
 * given, only that package is watched; null watches all. Updates (EXTRA_REPLACING) are not removals.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.mkiller.daemon.DefendService;

public class PackageRemovedReceiver extends BroadcastReceiver {
    private final DefendService service;
    private final String watchedPackage;

    public PackageRemovedReceiver(DefendService service, String watchedPackage) {
        this.service = service;
        this.watchedPackage = watchedPackage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            return;
        }
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null || (watchedPackage != null && !watchedPackage.equals(pkg))) {
            return;
        }
        DefendService.fixedPackages.remove(pkg);
    }
}
