package com.qihoo.security.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The package side of a scanned APK.
 */
public class ApkInfo {
    public final String packageName;
    /** True when the package manager knows the package, false for an APK file on storage. */
    public final boolean isInstalled;
    final ApplicationInfo applicationInfo;

    public ApkInfo(Context context, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.applicationInfo = packageInfo.applicationInfo;
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(packageInfo.packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        this.isInstalled = installed;
    }

    /** A package that came with the system image. */
    public boolean isBuiltin() {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The app's icon, or null when it can't be loaded. */
    public Drawable loadIcon(Context context) {
        if (applicationInfo == null) {
            return null;
        }
        try {
            return applicationInfo.loadIcon(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }
}
