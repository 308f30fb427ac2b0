/*
 * Handles package install, replace and removal broadcasts. Adds and replaces notify the shared
 * PackageChangeHandler. A removal of this app kills its watcher process and its own process, and a
 * removal of the configured target package clears that target. An add also releases an installer
 * thread blocked on UpdateNodeInstall.lock when the names match, and it can start an
 * install-interception task.
 */
package com.qihoo.mkiller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.update.UpdateNodeInstall;
import com.qihoo.mkiller.util.QNativeHelper;

import unnamed.DefaultPrefs;
import unnamed.PackageChangeHandler;
import unnamed.ConfigStore;
import unnamed.ApkInstallInterceptTask;
import unnamed.Logger;

public class PackageEventReceiver extends BroadcastReceiver {

    private static final String TAG = PackageEventReceiver.class.getSimpleName();
    private static final boolean DEBUG = true;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger.error(TAG, "[PER] invalid args for receiver");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Logger.error(TAG, "[PER] no action for receiver");
            return;
        }

        PackageChangeHandler packageChangeHandler = PackageChangeHandler.getInstance(App.getContext());
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

            if (packageChangeHandler != null) {
                packageChangeHandler.onPackagesChanged();
            }

            Uri data = intent.getData();
            // The scheme-specific part of a package URI is the bare package name.
            String packageName = data.getSchemeSpecificPart();
            if (packageName.equals(context.getPackageName())) {
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Uri data = intent.getData();
            String packageName = data.getSchemeSpecificPart();
            if (packageName.equals(context.getPackageName())) {
                // Killing the current process ends onReceive here, so the target-package cleanup
                // below never runs when this app itself is removed.
                QNativeHelper.getInstance().killProcess(packageName + ":watcher");
                Process.killProcess(Process.myPid());
            }
            String nullPkg = ConfigStore.getInstance().getTargetPackage();
            if (nullPkg != null) {
                // The stored target is cleared only if it is both the removed package and still
                // marked active.
                if (nullPkg.equals(packageName) && ConfigStore.getInstance().isTargetActive()) {
                    ConfigStore.getInstance().setTargetActive(false);
                    ConfigStore.getInstance().setTargetPackage(null);
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (packageChangeHandler != null) {
                packageChangeHandler.onPackagesChanged();
            }

            // getDataString returns the whole URI, e.g. "package:com.example", not just the name;
            // this string is what gets logged and passed to the interception task.
            String sPackageName = intent.getDataString();

            Logger.debug(TAG, "onReceive=ACTION_PACKAGE_ADDED " + sPackageName);
            UpdateNodeInstall.MyToken lock = UpdateNodeInstall.lock;
            if (null != lock) {
                Logger.debug(TAG, "UpdateNodeInstall.lock != null");
                // The installer thread stored the name of the package it waits for on the lock.
                String addedPkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (addedPkg != null && addedPkg.equals(lock.getPkgName())) {
                    synchronized (lock) {
                        Logger.debug(TAG, "onReceive=ACTION_PACKAGE_ADDED A " + lock.getPkgName());
                        Logger.debug(TAG, "onReceive=ACTION_PACKAGE_ADDED B");
                        // The flag is set before notify while the lock is held, so the woken
                        // installer thread sees success once it reacquires the lock.
                        UpdateNodeInstall.gInstallSuccess = true;
                        Logger.debug(TAG, "onReceive=ACTION_PACKAGE_ADDED C");
                        lock.notify();
                    }
                }
                Logger.debug(TAG, "onReceive=ACTION_PACKAGE_ADDED D");
            }

            // 如果设置中的安装拦截为开启状态，才进行拦截
            if (DefaultPrefs.obtainDefault().getBoolean("setting_intercept_apk_install", false)) {
                // The task runs on its own thread so the receiver returns without waiting for it.
                Thread apkInterThread = new Thread(new ApkInstallInterceptTask(this, sPackageName));
                apkInterThread.start();
            }
        }

    }
}
