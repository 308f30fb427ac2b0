/*
 * Inspects and drives the platform device-policy service for other packages and for this app. It
 * reports whether a package has active admins, lists its active admin components, and opens the
 * system DeviceAdminAdd screen for each one, optionally followed by a guide activity. With this
 * app's own admin receiver active, it can remove admins, relax password policy, clear the lock
 * password, and then unlock through LockUtil. getAppWithBindDeviceAdminReq scans installed
 * packages for receivers that require the device-admin binding permission.
 */
package com.qihoo.mkiller.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.receiver.DeviceEventReceiver;
import com.qihoo.mkiller.ui.index.DeviceAdminGuideActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdminUtil {

    private static final String TAG = DeviceAdminUtil.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Admin states as int codes. They are not read or returned by any method here.
     */
    public static final int DEVICE_ADMIN_NONE = 0;

    public static final int DEVICE_ADMIN_NOT_ACTIVE = 1;

    public static final int DEVICE_ADMIN_ACTIVE = 2;

    public static final int DEVICE_ADMIN_ACTIVE_HIDDEN = 3;

    /**
     * Calls DevicePolicyManager.packageHasActiveAdmins through reflection because it is not part
     * of the public SDK. Any failure, including the method being absent, is logged and gives
     * false.
     */
    public static boolean isActiveDeviceAdmin(Context ctx, String pkg) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                DevicePolicyManager dpManager = (DevicePolicyManager) ctx.getSystemService
                        (Context.DEVICE_POLICY_SERVICE);
                if (dpManager != null) {
                    Class<?> ldpmClass = Class.forName("android.app.admin"
                            + ".DevicePolicyManager");
                    if (ldpmClass != null) {
                        Method packageHasActiveAdminsMethod = ldpmClass.getMethod
                                ("packageHasActiveAdmins", String.class);
                        if (packageHasActiveAdminsMethod != null) {
                            // invoke returns a boxed Boolean that is unboxed here, so a null
                            // result would throw and be caught below, giving false.
                            ret = (Boolean) packageHasActiveAdminsMethod.invoke(dpManager, pkg);
                        }
                    }
                }
            } catch (Exception e) {
                Qlog.e(TAG, "", e);
            }
        }
        return ret;
    }

    /**
     * Returns a raw list of the active admin ComponentNames whose package equals pkg. The list is
     * empty when there are none or when the lookup fails.
     */
    public static ArrayList getPackageDeviceAdminComponents(Context ctx, String pkg) {
        ArrayList reqPkg = new ArrayList();
        try {
            DevicePolicyManager dpManager = (DevicePolicyManager) ctx.getSystemService
                    (Context.DEVICE_POLICY_SERVICE);
            if (dpManager != null) {
                List<ComponentName> activeAdmins = dpManager.getActiveAdmins();
                if (activeAdmins != null && activeAdmins.size() > 0) {
                    for (ComponentName cn : activeAdmins) {
                        if (cn.getPackageName().equals(pkg)) {
                            reqPkg.add(cn);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        return reqPkg;
    }

    public static void openGuideActivity(Activity activity, String pkg) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, DeviceAdminGuideActivity.class));
        intent.putExtra("pkgName", pkg);
        activity.startActivity(intent);
    }

    /**
     * The guide activity is started only after the settings screen has launched without an
     * exception. requestCode is unboxed, so it must not be null.
     */
    public static void openDeactivateDeviceAdminSettingForComponent(Activity activity,
            ComponentName cn, Integer requestCode) {
        if (cn != null && activity != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings"
                    + ".DeviceAdminAdd"));
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // Without the settings screen there is nothing for the guide to point at.
                return;
            }
            String packageName = cn.getPackageName();
            openGuideActivity(activity, packageName);
        }
    }

    /**
     * An error is logged only when an argument is null. A failure to start the screen is
     * swallowed.
     */
    public static void openDeactivateDeviceAdminSettingForComponent2(Context context, ComponentName cn) {
        if (cn != null && context != null) {
            Intent intent = new Intent();
            // Started from a plain Context, not for a result. A non-activity context is given
            // FLAG_ACTIVITY_NEW_TASK below.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings"
                    + ".DeviceAdminAdd"));
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Qlog.e(TAG, "[DAU][ODDASFC2]invalid arg.");
        }
    }

    /**
     * Opens one settings screen, and one guide, for each active admin component of the package.
     */
    public static void openDeviceAdminSettingForPackage(Activity activity, String pkg,
            Integer requestCode) {

        ArrayList req = getPackageDeviceAdminComponents(activity, pkg);
        if (req != null && req.size() > 0) {
            for (Object obj : req) {
                ComponentName cn = (ComponentName) obj;
                openDeactivateDeviceAdminSettingForComponent(activity, cn, requestCode);
            }
        }
    }

    /**
     * Same as openDeviceAdminSettingForPackage, but needs only a Context and shows no guide.
     */
    public static void openDeviceAdminSettingForPackage2(Context context, String pkg) {

        ArrayList req = getPackageDeviceAdminComponents(context, pkg);
        if (req != null && req.size() > 0) {
            for (Object obj : req) {
                ComponentName cn = (ComponentName) obj;
                openDeactivateDeviceAdminSettingForComponent2(context, cn);
            }
        }
    }

    /**
     * Returns true only when the add-admin request was started. It returns false when the
     * component is already active, the service is missing, or starting the request fails.
     */
    public static boolean activateDeviceManager(Activity activity, Class manager,
            String explanation) {
        boolean req = false;
        DevicePolicyManager dpManager = (DevicePolicyManager) activity.getSystemService
                (Context.DEVICE_POLICY_SERVICE);
        if (dpManager != null) {
            ComponentName cn = new ComponentName(activity, manager);
            if (!dpManager.isAdminActive(cn)) {
                try {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
                    if (explanation != null) {
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
                    }
                    activity.startActivity(intent);
                    req = true;
                } catch (Exception e) {
                    Qlog.e(TAG, "", e);
                }
            }
        } else {
            Qlog.e(TAG, "cannot get device policy manager.");
        }

        return req;
    }

    /**
     * The platform lets an app remove only admin components it owns, so cn should belong to this
     * app. A null manager is not checked here.
     */
    public static boolean removeComponent(ComponentName cn) {
        boolean ret = false;

        DevicePolicyManager dpManager = (DevicePolicyManager) App.getAppCtx()
                .getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpManager.isAdminActive(cn)) {
            dpManager.removeActiveAdmin(cn);
            ret = true;
        } else {
            Qlog.w(TAG, "not activate in device administrator manager yet.");
        }

        return ret;
    }

    /**
     * Only works while this app's DeviceEventReceiver is an active admin. The quality and
     * minimum-length limits are lowered first, because the empty password passed to resetPassword
     * would otherwise fail the current policy. The result is whatever resetPassword reports.
     */
    public static boolean clearPassword() {
        boolean ret = false;
        Context applicationContext = App.getAppCtx().getApplicationContext();
        DevicePolicyManager dpManager = (DevicePolicyManager) applicationContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(applicationContext, DeviceEventReceiver
                .class);
        if (dpManager.isAdminActive(cn)) {
            dpManager.setPasswordQuality(cn, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            dpManager.setPasswordMinimumLength(cn, 0);
            ret = dpManager.resetPassword("", DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
        } else {
            Qlog.w(TAG,
                    "clearPassword: not activate in device administrator " +
                            "manager yet.");
        }
        return ret;
    }

    public static boolean clearPasswordAndUnlock() {
        boolean ret = false;
        // Unlocking runs only after the password was actually cleared, so a failed reset leaves
        // the device locked.
        boolean clearPwd = clearPassword();
        if (clearPwd) {
            LockUtil.getInstance().autoUnlock();
            ret = true;
        }
        return ret;
    }

    /**
     * Maps package name to APK path for every package that has a receiver protected by the
     * BIND_DEVICE_ADMIN permission, compared ignoring case. GET_RECEIVERS is needed so that
     * pi.receivers is filled in. noQA skips packages that ApkUtil.isQihooSigned accepts, and noSys
     * skips system apps. An exception ends the scan and returns what was collected so far.
     */
    public static HashMap getAppWithBindDeviceAdminReq(Context ctx, boolean noSys, boolean
            noQA) {
        HashMap req = new HashMap();

        try {
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> pkgInfo = pm.getInstalledPackages(PackageManager.GET_RECEIVERS);
            for (PackageInfo pi : pkgInfo) {
                if (noQA && ApkUtil.isQihooSigned(ctx, pi.packageName)) {
                    continue;
                }
                if (noSys && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (pi.receivers != null) {
                    for (ActivityInfo ai : pi.receivers) {
                        if (ai.permission != null && ai.permission.equalsIgnoreCase("android" +
                                ".permission.BIND_DEVICE_ADMIN")) {
                            // publicSourceDir is preferred and sourceDir is the fallback. A
                            // package with several matching receivers is simply put again under
                            // the same key.
                            String dir = pi.applicationInfo.publicSourceDir;
                            if (dir == null) {
                                dir = pi.applicationInfo.sourceDir;
                            }
                            req.put(pi.packageName, dir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        return req;
    }
}
