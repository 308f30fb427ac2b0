/*
 * Wraps Android PackageManager and ActivityManager queries so callers can list installed, running,
 * launcher and permission-holding packages, mostly as maps from package name to APK path. It also
 * checks signers against a fixed digest list, builds uninstall and settings intents, stops
 * packages through reflection, and checks APK and zip archives. All methods are static and share
 * no state except the constant signer list. Some build on others: getRunningApp and
 * getInstalledApp call isQihooSigned for each package, getLauncherPackage and getLauncherApk join
 * getLauncherList, and getVerCode calls existApp first. Several methods catch failures and return
 * an empty map, null, false or -1 instead of throwing.
 */
package com.qihoo.mkiller.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ZipArchive;
import unnamed.ZipArchiveException;
import unnamed.ZipEntryHeader;

public class ApkUtil {

    /**
     * Passed as the tag to every Qlog call in this class, so log lines carry the simple class
     * name.
     */
    private static final String TAG = ApkUtil.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Together with SYS_UNINSTALLER_CLASS, this lets getSysRemovePackageIntent turn the delete
     * intent into an explicit one, but only when this package is among the activities that resolve
     * it.
     */
    public static final String SYS_INSTALLER_PACKAGE = "com.android.packageinstaller";

    public static final String SYS_UNINSTALLER_CLASS = "com.android.packageinstaller.UninstallerActivity";

    // MD5 of the known signing certificates
    public static final ArrayList QIHOO_CERTS = new ArrayList() {
        {
            // ArrayList.contains matches by String.equals, so a digest from SecurityUtil.getMD5
            // only counts if it has exactly the same text as an entry here, letter case included.
            add("dc6dbd6e49682a57a8b82889043b93a8");
            add("1d4dcf3a79293e05fa9744444263d048");
            add("dc27396cf677dd234244dee1e5ff01ed");
            add("fec53268a38f029357056d46098c9384");
            add("0706ca9914acd74285c08f55456fae64");
            add("1c657df213c736fb299eabf1fcf30acb");
            add("e396b2dba110cbc9bcb95c190804ceca");
            add("2731710b7b726b51ab58e8ccbcfeb586");
        }
    };

    /**
     * Returns false for any failure, such as an unknown package, a null signature array or an
     * exception from the digest call, because the catch block swallows it and leaves isQihoo
     * unset.
     */
    public static boolean isQihooSigned(Context context, String packageName) {
        boolean isQihoo = false;
        try {
            // Only signatures[0] is checked, so a package signed with several certificates is
            // judged by its first one alone.
            String cert = SecurityUtil.getMD5(context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    .signatures[0]
                    .toByteArray());
            if (QIHOO_CERTS.contains(cert)) {
                isQihoo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isQihoo;
    }

    /**
     * Each process from getRunningAppProcesses can list several packages in pkgList, and one
     * package can show up under several processes, so the same name may be visited many times.
     * Signers in QIHOO_CERTS are always skipped, and launchers and system apps are skipped only
     * when their flags ask for it. An exception, for example from a null process list, ends the
     * whole scan, and the map gathered up to that point is returned.
     */
    public static HashMap getRunningApp(Context context, boolean skipSystemApp, boolean skipLauncherApp) {
        /**
         * 获取设备后台运行的应用列表
         *
         * @return HashMap
         */
        HashMap<String, String> runningApps = new HashMap<String, String>();
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = context.getApplicationContext().getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (int i = 0; i < appProcesses.size(); i++) {
                String pkgs[] = appProcesses.get(i).pkgList;
                for (int j = 0; j < pkgs.length; j++) {
                    String packageName = pkgs[j];
                    // The first path recorded for a package is kept. This check also stops the
                    // signature lookup from running again for a package already seen.
                    if (runningApps.containsKey(packageName)) {
                        continue;
                    }

                    // 不杀自家签名的程序
                    if (isQihooSigned(context, packageName)) {
                        continue;
                    }
                    // 不杀桌面程序
                    if (skipLauncherApp && isLauncherPackage(context, packageName)) {
                        continue;
                    }

                    // A package that is not found is logged and skipped, and the scan goes on.
                    PackageInfo packageInfo;
                    try {
                        packageInfo = pm.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Qlog.e(TAG, "", e);
                        continue;
                    }
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    //如果是系统程序
                    if (skipSystemApp && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1
                            || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1)) {
                        continue;
                    }
                    // publicSourceDir is preferred and sourceDir is the fallback. A package with
                    // neither is left out, so no value in the returned map is null.
                    String apkPath = appInfo.publicSourceDir;
                    if (apkPath == null)
                        apkPath = appInfo.sourceDir;
                    if (apkPath == null)
                        continue;
                    runningApps.put(packageName, apkPath);
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        return runningApps;
    }

    /**
     * 获取当前正在运行的前台app包名
     */
    public static String getForegroundPackage(Context context) {
        // Returns an empty string, not null, when there is no activity service, no task or no top
        // activity. getRunningTasks(1) asks only for the most recent task.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String curRunningPackage = "";
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ComponentName cn = tasks.get(0).topActivity;
                if (cn != null) {
                    curRunningPackage = cn.getPackageName();
                }
            }
        }
        return curRunningPackage;
    }

    /**
     * Returns null and logs when either argument is null. Otherwise it builds an ACTION_DELETE
     * intent for the URI "package:<name>"; for example, "com.x" becomes "package:com.x". If the
     * installer package is not among the resolvers, the intent stays implicit.
     */
    public static Intent getSysRemovePackageIntent(Context ctx, String pkgname) {
        Intent intent = null;
        if (ctx != null && pkgname != null) {
            String Scheme = "package";
            Uri packageUri = Uri.parse(Scheme + ":" + pkgname);

            intent = new Intent(Intent.ACTION_DELETE, packageUri);
            // FLAG_ACTIVITY_NEW_TASK lets a caller start this intent from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> actlist = pm.queryIntentActivities(intent, 1);
                if (actlist != null) {
                    for (ResolveInfo info : actlist) {
                        if (SYS_INSTALLER_PACKAGE.equals(info.activityInfo.packageName)) {
                            intent.setClassName(SYS_INSTALLER_PACKAGE, SYS_UNINSTALLER_CLASS);
                            break;
                        }
                    }
                }
            }
        } else {
            Qlog.e(TAG, "[GSRPI] invalid arg");
        }
        return intent;
    }

    /**
     * Looks up a method named forceStopPackage(String) by reflection on the runtime class of the
     * ActivityManager and invokes it. getDeclaredMethod searches only that exact class, not its
     * superclasses. Every failure is swallowed, so the caller cannot tell whether the package was
     * actually stopped.
     */
    public static void forceStopPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        try {
            Method method = am.getClass().getDeclaredMethod("forceStopPackage", new Class[] { String.class });
            method.setAccessible(true);
            method.invoke(am, packageName);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the package has at least one activity that answers ACTION_MAIN with
     * CATEGORY_HOME. setPackage limits the query to that package, and a null or empty name returns
     * false without any query.
     */
    public static boolean isLauncherPackage(Context ctx, String packageName) {
        if (packageName == null || packageName.equals("")) {
            return false;
        }

        boolean result = false;
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(packageName);
            List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
            if (resolveinfoList != null && resolveinfoList.size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取设备中的桌面程序列表
     *
     * @param ctx
     * @return 获取设备中的桌面程序列表
     */
    public static HashMap getLauncherList(Context ctx) {
        // Asks the PackageManager for a HOME query once per installed package, so the cost grows
        // with the number of packages. GET_UNINSTALLED_PACKAGES also includes packages that were
        // removed but kept their data. The map goes from package name to APK path, using sourceDir
        // when publicSourceDir is null or empty.
        PackageManager pm = ctx.getPackageManager();
        HashMap<String, String> mapAppsInfoTemp = new HashMap<String, String>();
        int i = 0;
        List<PackageInfo> apps = pm.getInstalledPackages(
                PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);

        i = 0;
        while (i < apps.size()) {
            PackageInfo pkg = (PackageInfo) apps.get(i);

            String sourcePath = pkg.applicationInfo.publicSourceDir;
            if (sourcePath == null || (sourcePath != null && sourcePath.equals("")))
                sourcePath = pkg.applicationInfo.sourceDir;

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(pkg.packageName);
            List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
            if (resolveinfoList != null && resolveinfoList.size() > 0) {
                if (sourcePath == null || (sourcePath != null && sourcePath.equals("")))
                    sourcePath = pkg.applicationInfo.sourceDir;
                mapAppsInfoTemp.put(pkg.packageName, sourcePath);
            }
            i++;
        }

        return mapAppsInfoTemp;
    }

    /**
     * Returns null when no launcher is found. Otherwise it joins the package names with single
     * spaces and adds no trailing space: every entry but the last gets a space after it, then the
     * last is appended alone. For launchers "a" and "b" the result is "a b" or "b a", because the
     * order follows HashMap iteration.
     */
    public static String getLauncherPackage(Context ctx) {
        String launcherPackageNames = "";

        HashMap mapLauncher = getLauncherList(ctx);
        if (mapLauncher == null || (mapLauncher.size() == 0))
            return null;

        Set keyset = mapLauncher.keySet();
        if (keyset == null)
            return null;

        Object[] values = (Object[]) keyset.toArray();
        if (values == null)
            return null;

        for (int i = 0; i < values.length - 1; i++) {
            launcherPackageNames = launcherPackageNames + ((String) values[i].toString()) + " ";
        }
        launcherPackageNames = launcherPackageNames + values[values.length - 1];

        return launcherPackageNames;
    }

    /**
     * Joins APK paths the same way getLauncherPackage joins names, with the same null result for
     * an empty map and the same HashMap-defined order.
     */
    public static String getLauncherApk(Context ctx) {
        String launcherApkNames = "";

        HashMap mapLauncher = getLauncherList(ctx);
        if (mapLauncher == null || (mapLauncher.size() == 0))
            return null;

        Collection valuesCollection = mapLauncher.values();
        if (valuesCollection == null)
            return null;

        Object[] values = (Object[]) valuesCollection.toArray();
        if (values == null)
            return null;

        for (int i = 0; i < values.length - 1; i++)
            launcherApkNames = launcherApkNames + ((String) values[i].toString()) + " ";
        launcherApkNames = launcherApkNames + values[values.length - 1];

        return launcherApkNames;
    }

    /**
     * Scans every installed package and stops at the first match, so the result is null when the
     * package is not installed. Unlike most methods here, it prefers sourceDir and falls back to
     * publicSourceDir. Only the installed name is trimmed; pkgName is compared as given.
     */
    public static String getApkFileSourceDir(Context ctx, String pkgName) {
        PackageManager pm = ctx.getPackageManager();

        List<PackageInfo> apps = pm.getInstalledPackages(0);

        String sourcePath = null;
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo pkg = apps.get(i);
            if (pkg.applicationInfo.packageName.toString().trim().equals(pkgName)) {
                if (pkg.applicationInfo.sourceDir != null)
                    sourcePath = pkg.applicationInfo.sourceDir.toString();
                else if (pkg.applicationInfo.publicSourceDir != null)
                    sourcePath = pkg.applicationInfo.publicSourceDir.toString();
                break;
            }
        }
        return sourcePath;
    }

    /**
     * 获取已安装APP的名字
     */
    public static String getAppName(Context context, String pkgName) {
        // Null context or empty name returns null. The loop does not break, so if names repeat,
        // the last match wins. An empty label falls back to the package name, and an unknown
        // package gives null.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        String str = null;
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
            if (pkgs == null) {
                return null;
            }
            for (PackageInfo info : pkgs) {
                if (TextUtils.equals(info.packageName, pkgName)) {
                    CharSequence label = info.applicationInfo.loadLabel(pm);
                    str = TextUtils.isEmpty(label) ? info.packageName : label.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns -1 when the package is not installed or the direct lookup fails. existApp runs a
     * full scan of installed packages before that lookup.
     */
    public static int getVerCode(Context context, String pkgName) {
        int verCode = -1;
        if (existApp(context, pkgName)) {
            try {
                verCode = context.getPackageManager()
                        .getPackageInfo(pkgName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return verCode;
    }

    public static boolean existApp(Context ctx, String pkgName) {
        PackageManager pm = ctx.getPackageManager();
        // PackageManager.PERMISSION_GRANTED is 0, so this call requests plain package info with no
        // extra flags.
        List<PackageInfo> packlist = pm.getInstalledPackages(PackageManager.PERMISSION_GRANTED);

        for (PackageInfo packageInfo : packlist) {
            // The match is exact and case-sensitive, and a null pkgName never matches, so it
            // yields false.
            if (packageInfo.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the named package is installed and has FLAG_SYSTEM set. An installed
     * non-system package gives false, the same as one that is not installed.
     */
    public static boolean isSystemApk(Context ctx, String pkgName) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        boolean isSysApp = false;
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo pkg = apps.get(i);
            if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                    && pkg.applicationInfo.packageName.toString().trim().equals(pkgName)) {
                isSysApp = true;
                break;
            }
        }
        return isSysApp;
    }

    /**
     * Uses the same match as isSystemApk and returns the sourceDir of the first system package
     * found. It returns null for non-system or missing packages.
     */
    public static String getSystemApkPath(Context ctx, String pkgName) {

        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        String sourcePath = null;
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo pkg = apps.get(i);
            if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                    && pkg.applicationInfo.packageName.toString().trim().equals(pkgName)) {
                sourcePath = pkg.applicationInfo.sourceDir.toString();
                break;
            }
        }
        return sourcePath;
    }

    /**
     * Same filtering and path rules as getRunningApp, but it starts from the full installed list
     * instead of running processes. The signer filter is optional here, and launchers are not
     * filtered at all. An exception stops the scan and returns the entries collected so far.
     */
    public static HashMap getInstalledApp(Context context, boolean skipSystemApp, boolean skipQihooSigned) {
        /**
         * 获取设备中已安装的应用列表
         */
        HashMap<String, String> mapAppsInfoTemp = new HashMap<String, String>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> apps = packageManager.getInstalledPackages(0);
            if (apps != null) {
                for (int i = 0; i < apps.size(); i++) {
                    PackageInfo pkg = (PackageInfo) apps.get(i);
                    ApplicationInfo ai = pkg.applicationInfo;
                    String packageName = ai.packageName;
                    // 已存在
                    if (mapAppsInfoTemp.containsKey(packageName)) {
                        continue;
                    }

                    // 不杀自家签名的程序
                    if (skipQihooSigned && isQihooSigned(context, packageName)) {
                        continue;
                    }
                    // 不杀系统程序
                    if (skipSystemApp && ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1)) {
                        continue;
                    }
                    String apkPath = ai.publicSourceDir;
                    if (apkPath == null)
                        apkPath = ai.sourceDir;
                    if (apkPath == null)
                        continue;
                    mapAppsInfoTemp.put(packageName, apkPath);
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }

        return mapAppsInfoTemp;
    }

    /**
     * Returns package names in the order the PackageManager lists them, or an empty list when that
     * list is null.
     */
    public static ArrayList getPackageList(Context ctx) {
        ArrayList<String> pkgNames = new ArrayList<String>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        int i = 0;
        if (apps != null) {
            while (i < apps.size()) {
                PackageInfo pkg = (PackageInfo) apps.get(i);
                pkgNames.add(pkg.applicationInfo.packageName);
                i++;
            }
        }
        return pkgNames;
    }

    /**
     * Adds publicSourceDir without falling back to sourceDir, so an entry can be null, and its
     * index matches the package at the same position in getPackageList only if both calls see the
     * same list.
     */
    public static ArrayList getPackagePathList(Context ctx) {
        ArrayList<String> packagePathList = new ArrayList<String>();
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        int i = 0;
        if (apps != null) {
            while (i < apps.size()) {
                PackageInfo pkg = apps.get(i);
                packagePathList.add(pkg.applicationInfo.publicSourceDir);
                i++;
            }
        }
        return packagePathList;
    }

    /**
     * for super killer engine
     */
    public static String getAllPackagesForSuperKiller(Context ctx) {
        // Builds one line per package in the form path|size|name followed by a newline. For
        // example, /data/app/x.apk holding 2048 bytes for package x gives
        // "/data/app/x.apk|2048|x\n". File.length returns 0 when the file is missing or
        // unreadable, so such packages still appear with size 0.
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);

        String pkgNames = "";
        int i = 0;
        if (apps != null) {
            while (i < apps.size()) {
                PackageInfo pkg = (PackageInfo) apps.get(i);

                String appPackageName = null;
                String appPath = null;
                long fileSize = 0;
                appPackageName = pkg.applicationInfo.packageName;
                appPath = pkg.applicationInfo.publicSourceDir;
                if (appPath == null)
                    appPath = pkg.applicationInfo.sourceDir;

                File f = new File(appPath);
                fileSize = f.length();

                pkgNames = pkgNames + appPath + "|" + String.valueOf(fileSize) + "|" + appPackageName + "\n";
                i++;
            }
        }
        return pkgNames;
    }

    /**
     * verify apk file
     */
    public static boolean verifyApk(String apkPath) {
        // Returns true only when the archive opens and contains AndroidManifest.xml, classes.dex
        // and resources.arsc. Entries are checked by name only, so an empty entry still counts. An
        // IOException while opening gives false.
        boolean verifyResult = false;
        ZipFile zFile = null;
        try {
            zFile = new ZipFile(apkPath);

            // check manifest.xml is exist
            ZipEntry manifistEntry = zFile.getEntry("AndroidManifest.xml");
            if (manifistEntry == null) {
                verifyResult = false;
                return verifyResult;
            }

            ZipEntry classesDexEntry = zFile.getEntry("classes.dex");
            if (classesDexEntry == null) {
                verifyResult = false;
                return verifyResult;
            }

            ZipEntry res = zFile.getEntry("resources.arsc");
            if (res == null) {
                verifyResult = false;
                return verifyResult;
            }

            verifyResult = true;
        } catch (IOException e) {
            verifyResult = false;
        } finally {
            // The finally block also runs on each early return above, so the ZipFile is closed on
            // every path; an error while closing is ignored.
            if (zFile != null) {
                try {
                    zFile.close();
                    zFile = null;
                } catch (IOException e) {
                }
            }
        }
        return verifyResult;
    }

    /**
     * 打开某程序的应用详情
     */
    public static void openAppDetailsPage(Context context, String pkgName) {
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity. An
        // ActivityNotFoundException from startActivity is passed on to the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkgName, null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 打开辅助功能
     */
    public static void openAccessibilitySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // As in openAppDetailsPage, no new-task flag is set, so the caller's context must be able
        // to start an activity directly.
        context.startActivity(intent);
    }

    /**
     * Permission names are compared ignoring case. The first match records the package and breaks
     * out of the loop, so each package is added at most once. A package with neither source
     * directory is stored with a null path. With skipSystemApp set, any package with FLAG_SYSTEM
     * is skipped.
     */
    public static HashMap getApkWithPermissionReq(Context ctx, String permission, boolean skipSystemApp) {
        /**
         * 获取已经申请指定权限的应用
         *
         * @return HashMap 形式: <包名,路径>
         */
        HashMap<String, String> mapAppsInfoTemp = new HashMap<String, String>();
        try {
            PackageManager packageManager = ctx.getPackageManager();
            List<PackageInfo> infos = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            for (PackageInfo info : infos) {
                ApplicationInfo ai = info.applicationInfo;
                // 不扫描系统程序
                if (skipSystemApp && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                String packagePermissions[] = info.requestedPermissions;
                // Packages that request no permissions have a null array and are skipped instead
                // of failing.
                if (packagePermissions == null) {
                    continue;
                }

                for (String per : packagePermissions) {
                    if (!per.equalsIgnoreCase(permission)) {
                        continue;
                    }

                    String apkPath = ai.publicSourceDir;
                    if (apkPath == null)
                        apkPath = ai.sourceDir;

                    mapAppsInfoTemp.put(info.packageName, apkPath);
                    break;
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        return mapAppsInfoTemp;
    }

    /**
     * 判断是否是有效的zip文件
     *
     * @param srcFile   要判断的zip文件路径
     * @param passworld 密码
     * @return 是否是有效的zip文件。
     */
    public static boolean isValidZip(String srcFile, String passworld) {
        // result starts as true and becomes false only when the archive is not a valid zip, when a
        // file entry's name contains "../", or when ZipArchiveException is thrown. An archive with
        // no entries is therefore valid. For example, "assets/../../x" fails, while "a..b/c"
        // passes.
        boolean result = true;

        try {
            ZipArchive localZipFile = new ZipArchive(srcFile);
            if (!localZipFile.isValidZipFile()) {
                Qlog.e(TAG, "invalid zip file. =" + srcFile);
                return false;
            }

            // The password is set only for encrypted archives, so for a plain zip the passworld
            // argument is ignored.
            if (localZipFile.isEncrypted())
                localZipFile.setPassword(passworld);
            List localList = localZipFile.getFileHeaders();
            Iterator localIterator = localList.iterator();
            // The loop stops at the end of the header list or at the first rejected entry.
            // Directory entries are never rejected by this check.
            do {
                if (!localIterator.hasNext())
                    break;
                ZipEntryHeader localFileHeader = (ZipEntryHeader) localIterator.next();
                // reject entries that could escape the extraction directory
                if ((!localFileHeader.isDirectory())
                        && (localFileHeader.getFileName().contains("../"))) {
                    result = false;
                    break;
                }
            } while (true);
        } catch (ZipArchiveException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static Drawable getApkIcon(Context context, String pkgName) {
        PackageInfo packageInfo = null;

        try {
            // An unknown package is caught here and gives null, so a null return means the package
            // is not installed.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (packageInfo == null)
            return null;

        return packageInfo.applicationInfo.loadIcon(context.getPackageManager());
    }

    /**
     * Reads the signature from the APK file on disk, not from an installed package, and returns
     * the raw bytes of the first signature. It returns null for an empty path, an archive that
     * cannot be parsed, or one with no signatures.
     */
    public static byte[] getSignatureOfApk(Context ctx, String apkPath) {
        byte[] sign = null;
        if (!TextUtils.isEmpty(apkPath)) {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            Signature[] sigs;
            if (pi != null && (sigs = pi.signatures) != null && sigs.length > 0) {
                sign = sigs[0].toByteArray();
            }
        }
        return sign;
    }

    /**
     * 获取已安装应用的签名的MD5哈希值
     */
    public static String getSignatureOfInstalledApk(Context context, String pkgName) {
        // Returns the SecurityUtil.getMD5 string of the first signature of the installed package.
        // It returns null for an empty name, an unknown package or a missing signature array.
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager pm = context.getPackageManager();
            Signature[] sigs;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                sigs = packageInfo.signatures;
                if (sigs != null && sigs.length > 0) {
                    return com.qihoo.mkiller.util.SecurityUtil.getMD5(sigs[0].toByteArray());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获得home
     */
    public static List getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities that also declare CATEGORY_DEFAULT. Names
        // are added one per matching activity, so a package with two such activities is listed
        // twice.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            Qlog.d(TAG, ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 判断当前是否为主页launcher
     */
    public static boolean isHome(Context context, List homeList) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the most recent task and compares its top activity's package with homeList,
        // typically the list from getHomes. It returns false when no task info comes back.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

        if (rti != null && rti.size() > 0) {
            Qlog.d(TAG, "cur pkg : " + rti.get(0).topActivity.getPackageName());
            return homeList.contains(
                    rti.get(0).topActivity.getPackageName());

        }
        return false;
    }
}
