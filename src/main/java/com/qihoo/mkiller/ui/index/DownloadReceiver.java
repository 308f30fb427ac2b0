/*
 * Receives progress reports from the DownloadService started by MainResultFragment.downloadLauncher
 * (the vendor's launcher, fetched when a malicious launcher is to be removed), on the handler passed in.
 * Only result code 8344 is handled: a missing progress is logged as an error; a failed download
 * (progress below 0) or an invalid APK goes on with the one-key fix without the launcher; a
 * complete one (100) installs the launcher, through the system installer without root, or with
 * "pm install" as root.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import unnamed.AppInstaller;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.PackageUtil;
import unnamed.RootManager;
import unnamed.ShellExecutor;
import unnamed.WilcoRuntimeManager;

class DownloadReceiver extends ResultReceiver {
    final MainResultFragment fragment;

    public DownloadReceiver(MainResultFragment fragment, Handler handler) {
        super(handler);

        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        if (resultCode == 8344) {
            if (!resultData.containsKey("progress")) {
                Logger.error(MainResultFragment.TAG, "has no progress in the result.");
            } else {
                int progress = resultData.getInt("progress");
                Logger.info("shine", "progress = " + progress);
                if (progress < 0) {
                    Logger.error(MainResultFragment.TAG, "download error.");
                    dismissProgressDialog();
                    this.fragment.startOneKeyFix();
                } else if (progress == 100) {
                    Environment.getDataDirectory().getAbsolutePath();
                    // The path MainResultFragment.downloadLauncher gives the download service.
                    String apkPath = DialogUtils.getSdcardPath() + "/360launcher.apk";
                    if (!PackageUtil.isValidApk(apkPath)) {
                        Logger.error(MainResultFragment.TAG, "invalid apk.");
                        dismissProgressDialog();
                        this.fragment.startOneKeyFix();
                    } else {
                        if (!RootManager.getInstance().hasRoot() && !WilcoRuntimeManager.getInstance().isDaemonRunning()) {
                            AppInstaller.install(this.fragment.mActivity, apkPath);
                        } else {
                            ShellExecutor.execAsRoot("pm install " + apkPath, "5");
                            if (PackageUtil.isInstalled(this.fragment.mActivity, "com.qihoo360.launcher")) {
                                MainResultFragment.hasInstalled360Launcher = true;
                            }
                        }
                        dismissProgressDialog();
                    }
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (this.fragment.mFixingDialog != null) {
            try {
                this.fragment.mFixingDialog.dismiss();
            } catch (Exception e) {}
        }
    }
}
