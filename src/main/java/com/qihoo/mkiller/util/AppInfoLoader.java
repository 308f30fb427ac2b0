/*
 * Caches per-package app labels, icons and uids read from PackageManager, and maps uids back to
 * package names. Callers get the lazily built AppInfoEntry for a package through getAppInfoEntry,
 * and the name, icon and uid getters go through it. Each use can schedule a single delayed sweep
 * on the main thread, and that sweep drops entries that were rarely used. The uid-to-package lists
 * are built once per uid and kept for the life of the singleton. The small value classes carry
 * results back to callers.
 */
package com.qihoo.mkiller.util;

import com.qihoo.mkiller.R;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.mkiller.app.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoLoader implements Handler.Callback {
    private static final String TAG = AppInfoLoader.class.getSimpleName();
    private static AppInfoLoader sInstance = null;

    /**
     * mAppInfoCache maps a package name to its AppInfoEntry. mUidMapping maps a boxed uid to the
     * head of a PackageChain listing that uid's packages.
     */
    private final ConcurrentHashMap mAppInfoCache;
    private final ConcurrentHashMap mUidMapping;
    private final Context mContext;
    final Drawable mDefaultAppIcon;
    final PackageManager mPackageManager;
    
    private final Handler mMainThreadHandler;
    private static final int MSG_APPINFO_GC = 0;
    /**
     * True while a sweep message is pending. It keeps at most one sweep queued, and handleMessage
     * clears it on the main thread.
     */
    private boolean mIsScheduleGc = false;
    
    /**
     * Non-system entries used fewer than this many times are dropped by a sweep.
     */
    private static final int MAGIC_MIN_USE_TIME_GC = 5;

    private AppInfoLoader(Context ctx) {
        mAppInfoCache = new ConcurrentHashMap();
        mUidMapping = new ConcurrentHashMap();

        // The handler is bound to the main looper, so the sweep runs on the main thread whichever
        // thread scheduled it.
        mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
        
        // The application context is kept so the singleton does not hold the caller's context.
        mContext = ctx.getApplicationContext();

        mPackageManager = mContext.getPackageManager();
        
        Drawable drawable = null;
        try {
            drawable = mContext.getResources().getDrawable(R.drawable.av_icon_other_app_default);
        } catch (Exception e) {
        }
        // If the resource lookup throws, the default icon stays null, and getAppIcon can then
        // return null for unknown packages.
        mDefaultAppIcon = drawable;
    }

    /**
     * Lazy singleton built on the application context from App. The second null check inside the
     * lock stops two racing threads from each building an instance.
     */
    public static AppInfoLoader getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (AppInfoLoader.class) {
            if (sInstance == null) {
                sInstance = new AppInfoLoader(App.getAppCtx());
            }
        }
        return sInstance;
    }
    
    public static boolean isInited() {
        return sInstance != null;
    }
    
    public void loadAppInfo(String packageName, TextView tv, ImageView iv) {
        AppInfoEntry entry = getAppInfoEntry(packageName);
        if (entry != null) {
            if (tv != null) {
                tv.setText(entry.getAppName());
            }
            if (iv != null) {
                iv.setImageDrawable(entry.getAppIcon());
            }
            // Unlike the other getters, this path does not raise usedTime, so it does not keep an
            // entry alive through a sweep.
            scheduleGc(60000l);
        }
    }
    
    public String getAppName(String packageName) {
        AppInfoEntry entry = getAppInfoEntry(packageName);
        if (entry == null) {
            return "";
        } else {
            entry.usedTime++;
            scheduleGc(100000l);
            return entry.getAppName();
        }
    }

    public Drawable getAppIcon(String packageName) {
        AppInfoEntry entry = getAppInfoEntry(packageName);
        if (entry == null) {
            return mDefaultAppIcon;
        } else {
            entry.usedTime++;
            scheduleGc(100000l);
            return entry.getAppIcon();
        }
    }
    
    /**
     * Only the first call while no sweep is pending takes effect. For example, a getAppName call
     * queues a sweep in 100000 ms, and a later loadAppInfo asking for 60000 ms changes nothing
     * until that sweep runs.
     */
    private void scheduleGc(long millis) {
        if (!mIsScheduleGc) {
            mIsScheduleGc = true;
            mMainThreadHandler.sendEmptyMessageDelayed(MSG_APPINFO_GC, millis);
        }
    }

    public void gc() {
        // Asks for an immediate sweep, but it is ignored if a delayed one is already queued.
        scheduleGc(0);
    }
    
    /**
     * Keeps only non-system entries whose ApplicationInfo was loaded and that were used at least
     * MAGIC_MIN_USE_TIME_GC times. Null entries, system entries and entries never resolved are
     * removed. The iterator over ConcurrentHashMap values allows removal while other threads
     * insert.
     */
    private void reallyGc() {
        Iterator it = mAppInfoCache.values().iterator();
        while (it.hasNext()) {
            AppInfoEntry entry = (AppInfoEntry)it.next();
            if (entry == null) {
                it.remove();
            } else if (!entry.isSystem && entry.mApplicationInfo != null) {
                if (entry.usedTime < MAGIC_MIN_USE_TIME_GC) {
                    it.remove();
                }
            } else {
                // remove null packages & system packages.
                it.remove();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_APPINFO_GC: {
            // Drops any duplicate sweep message before sweeping.
            mMainThreadHandler.removeMessages(MSG_APPINFO_GC);
            reallyGc();
            mIsScheduleGc = false;
            break;
        }
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage also see the message.
        return false;
    }

    public InstalledPkgInfoLite getInstallPkgInfoLite(String packageName) {
        InstalledPkgInfoLite pi = new InstalledPkgInfoLite();
        AppInfoEntry entry = getAppInfoEntry(packageName);
        if (entry != null) {
            entry.usedTime++;
            pi.appName = entry.getAppName();
            pi.appIcon = entry.getAppIcon();
            pi.uid = entry.getUid();
        }
        
        return pi;
    }

    public int getUidForPackageName(String packageName) {
        AppInfoEntry entry = getAppInfoEntry(packageName);
        if (entry == null) {
            return AppInfoEntry.INVAIED_UID;
        }
        return entry.getUid();
    }

    /**
     * Returns null for a null or empty name. Otherwise it creates and caches an entry without
     * touching PackageManager, so names of uninstalled packages are cached too, until the next
     * sweep removes them as unresolved.
     */
    public AppInfoEntry getAppInfoEntry(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        AppInfoEntry ret = (AppInfoEntry)mAppInfoCache.get(packageName);
        if (ret == null) {
            ret = new AppInfoEntry(this, packageName);
            mAppInfoCache.put(packageName, ret);
        }
        
        return ret;
    }

    public String[] getPackageForUid(int uid) {
        PackageChain chain = getPackageChainForUid(uid);
        if (chain == null) {
            return null;
        }
        PackageChain p = chain;

        ArrayList packageList = new ArrayList();
        // The same class lock guards the chain walk and the insertion into mUidMapping.
        synchronized (PackageChain.class) {
            do {
                packageList.add(p.packageName);
                p = p.next;
            } while (p != null);
        }
        // The returned array follows PackageManager's order. It is null when the uid has no
        // packages.
        String[] ret = new String[packageList.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String)packageList.get(i);
        }
        
        return ret;
    }

    public String getSinglePackageForUid(int uid) {
        PackageChain chain = getPackageChainForUid(uid);
        if (chain == null) {
            return null;
        }
        return chain.packageName;
    }
    
    /**
     * On a cache miss, builds a singly linked chain in getPackagesForUid order. For packages {a,
     * b}, that gives a -> b. It stores the chain only if no other thread stored one first, but
     * still returns its own chain. A uid with no packages is not cached and is queried again on
     * each call.
     */
    private PackageChain getPackageChainForUid(int uid) {
        PackageChain chain = (PackageChain)mUidMapping.get(uid);
        if (chain == null) {
            String[] packages = mPackageManager.getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                PackageChain p = null;
                chain = null;
                for (String pkg : packages) {
                    if (p == null) {
                        p = new PackageChain(pkg);
                        chain = p;
                    } else {
                        p.next = new PackageChain(pkg);
                        p = p.next;
                    }
                }
                if (chain != null) {
                    synchronized (PackageChain.class) {
                        if (mUidMapping.get(uid) == null) {
                            mUidMapping.put(uid, chain);
                        }
                    }
                }
            }
        }
        return chain;
    }

    /**
     * Reads only version fields with flags 0. It returns null when the package is not installed.
     */
    public PkgVersionInfo getPackageVersionInfo(String packageName) {
        PkgVersionInfo pi = new PkgVersionInfo();
        try {
            PackageInfo packinfo = mPackageManager.getPackageInfo(packageName, 0);
            pi.versionCode = packinfo.versionCode;
            pi.versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return pi;
    }

    /**
     * Lazy per-package holder. Each field is loaded from PackageManager on first use through
     * getApplicationInfo.
     */
    public static class AppInfoEntry {
        public static final int INVAIED_UID = -1;

        final AppInfoLoader loader;
        public final String pkgName;
        ApplicationInfo mApplicationInfo;
        
        boolean isSystem;
        /**
         * Counts name, icon and info requests. reallyGc compares it against MAGIC_MIN_USE_TIME_GC.
         */
        int usedTime;
        
        private String mAppName;
        private int mUid;
        private WeakReference mWeakAppIcon;

        AppInfoEntry(AppInfoLoader loader, String pkgName) {
             this.loader = loader;
             usedTime = 0;
             isSystem = false;
             mUid = INVAIED_UID;
             this.pkgName = pkgName;
        }

        /**
         * Caches only a successful lookup, and sets isSystem from FLAG_SYSTEM at the same time. A
         * failed lookup is not remembered and is retried on the next call.
         */
        public ApplicationInfo getApplicationInfo() {
            ApplicationInfo info = mApplicationInfo;
            if (info == null) {
                try {
                    info = loader.mPackageManager.getApplicationInfo(pkgName, 0);
                    if (info != null) {
                        mApplicationInfo = info;
                        isSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    }
                } catch (Exception e) {
                    info = null;
                }
            }
            return info;
        }

        public boolean isSystem() {
            return isSystem;
        }

        /**
         * The uid is cached after the first successful lookup. Unresolved packages give -1, the
         * same value as INVAIED_UID.
         */
        public final int getUid() {
            if (mUid != INVAIED_UID) {
                return mUid;
            }
            
            ApplicationInfo info = getApplicationInfo();
            if (info != null) {
                mUid =  info.uid;
                return mUid;
            } else {
                return -1;
            }
        }

        /**
         * The icon is held only weakly, so it can be reclaimed under memory pressure and is then
         * reloaded with loadIcon. If no icon can be loaded, the loader's default icon is returned.
         */
        public Drawable getAppIcon() {
            Drawable ret;
            WeakReference icon = mWeakAppIcon;
            if (icon != null && (ret = (Drawable)icon.get()) != null) {
                return ret;
            }

            ApplicationInfo info = getApplicationInfo();
            if (info != null) {
                ret = info.loadIcon(loader.mPackageManager);
                if (ret != null) {
                    mWeakAppIcon = new WeakReference(ret);
                    return ret;
                }
            }

            return loader.mDefaultAppIcon;
        }

        /**
         * Labels longer than 32 characters are cut and marked. A 40-character label becomes its
         * first 32 characters plus "...", 35 in all. The package name is returned when no label is
         * found, and that fallback is not cached.
         */
        public String getAppName() {
            String name = mAppName;
            if (TextUtils.isEmpty(name)) {
                ApplicationInfo info = getApplicationInfo();
                if (info != null) {
                    name = info.loadLabel(loader.mPackageManager).toString();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.length() > 32) {
                            name = name.substring(0, 32) + "...";
                        }
                        mAppName = name;
                        return name;
                    }
                }

                name = pkgName;
            }

            return name;
        }

        @Override
        public String toString() {
            return null;
        }
    }

    public static class InstalledPkgInfoLite {
        public String appName;
        public Drawable appIcon;
        public int uid;
    }

    /**
     * Node of the per-uid package list built by getPackageChainForUid.
     */
    static class PackageChain {
        public final String packageName;
        public PackageChain next;

        public PackageChain(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class PkgVersionInfo {
        public String versionName;
        public int versionCode;
    }

}
