/*
 * Wraps PackageManager and ActivityManager queries so each call holds one shared static lock,
 * which makes these queries run one at a time across threads in this process. Each wrapper returns
 * the system result unchanged and passes checked exceptions such as NameNotFoundException through.
 * The label helpers delegate to loadLabel without locking, and gcIfNeeded throttles explicit
 * garbage collection using a static timestamp.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import java.util.List;

public class SystemQueries {
    /**
     * Every Safe wrapper shares this lock, so one slow query blocks all the others. For example, a
     * long getInstalledPackages call makes a concurrent getRunningAppProcesses call wait.
     */
    private static final Object LOCK = new Object();
    /**
     * Wall-clock time of the last collection requested by gcIfNeeded. It starts at 0, so the first
     * call always collects.
     */
    private static long lastGcTime = 0;

    public static final List getInstalledApplicationsSafe(PackageManager pm, int flags) {
        List list;
        synchronized (LOCK) {
            list = pm.getInstalledApplications(flags);
        }
        return list;
    }

    public static final List getInstalledPackagesSafe(PackageManager pm, int flags) {
        List list;
        synchronized (LOCK) {
            list = pm.getInstalledPackages(flags);
        }
        return list;
    }

    public static final PackageInfo getPackageInfoSafe(PackageManager pm, String pkg, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo info;
        synchronized (LOCK) {
            info = pm.getPackageInfo(pkg, flags);
        }
        return info;
    }

    public static final List queryBroadcastReceiversSafe(PackageManager pm, Intent intent, int flags) {
        List list;
        synchronized (LOCK) {
            list = pm.queryBroadcastReceivers(intent, flags);
        }
        return list;
    }

    public static final List queryIntentActivitiesSafe(PackageManager pm, Intent intent, int flags) {
        List list;
        synchronized (LOCK) {
            list = pm.queryIntentActivities(intent, flags);
        }
        return list;
    }

    public static final PackageInfo getPackageArchiveInfoSafe(PackageManager pm, String archiveFilePath, int flags) {
        PackageInfo packageArchiveInfo;
        synchronized (LOCK) {
            packageArchiveInfo = pm.getPackageArchiveInfo(archiveFilePath, flags);
        }
        return packageArchiveInfo;
    }

    public static final List getRunningTasksSafe(ActivityManager am, int maxNum) {
        List runningTasks;
        synchronized (LOCK) {
            runningTasks = am.getRunningTasks(maxNum);
        }
        return runningTasks;
    }

    public static final List getRunningAppProcessesSafe(ActivityManager am) {
        List runningAppProcesses;
        synchronized (LOCK) {
            runningAppProcesses = am.getRunningAppProcesses();
        }
        return runningAppProcesses;
    }

    public static final Debug.MemoryInfo[] getProcessMemoryInfoSafe(ActivityManager am, int[] pids) {
        Debug.MemoryInfo[] processMemoryInfo;
        synchronized (LOCK) {
            processMemoryInfo = am.getProcessMemoryInfo(pids);
        }
        return processMemoryInfo;
    }

    /**
     * These label helpers take no lock and simply forward to each info object's loadLabel.
     */
    public static final CharSequence loadAppLabel(PackageManager pm, ApplicationInfo info) {
        return info.loadLabel(pm);
    }

    public static final CharSequence loadPackageItemLabel(PackageManager pm, PackageItemInfo info) {
        return info.loadLabel(pm);
    }

    public static final CharSequence loadComponentLabel(PackageManager pm, ComponentInfo info) {
        return info.loadLabel(pm);
    }

    public static final CharSequence loadResolveLabel(PackageManager pm, ResolveInfo info) {
        return info.loadLabel(pm);
    }

    /**
     * Requests a collection when forced, or when more than 3,600,000 ms (one hour) has passed
     * since the last one. Math.abs means a clock moved back by over an hour also triggers a
     * collection. lastGcTime is read and written without the lock.
     */
    public static void gcIfNeeded(boolean needed) {
        long currentTimeMillis = System.currentTimeMillis();
        if (needed || Math.abs(currentTimeMillis - lastGcTime) > 3600000) {
            lastGcTime = currentTimeMillis;
            System.gc();
        }
    }
}
