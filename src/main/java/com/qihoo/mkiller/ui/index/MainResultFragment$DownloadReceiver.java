package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import unnamed.RootManager;
import unnamed.ShellExecutor;
import unnamed.PackageUtil;
import unnamed.Logger;
import unnamed.AppInstaller;
import unnamed.DialogUtils;
import unnamed.WilcoRuntimeManager;

class MainResultFragment$DownloadReceiver extends ResultReceiver {
    final MainResultFragment fragment;

    public MainResultFragment$DownloadReceiver(MainResultFragment fragment, Handler handler) {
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
                if (progress < 0) {
                    Logger.error(MainResultFragment.TAG, "download error.");
                    if (MainResultFragment.getProgressDialog(this.fragment) != null) {
                        try {
                            MainResultFragment.getProgressDialog(this.fragment).dismiss();
                        } catch (Exception e) {}
                    }
                    MainResultFragment.executeFix(this.fragment);
                } else if (progress == 100) {
                    Environment.getDataDirectory().getAbsolutePath();
                    String apkPath = DialogUtils.getSdcardPath() + "/360launcher.apk";
                    if (!PackageUtil.isValidApk(apkPath)) {
                        Logger.error(MainResultFragment.TAG, "invalid apk.");
                        if (MainResultFragment.getProgressDialog(this.fragment) != null) {
                            try {
                                MainResultFragment.getProgressDialog(this.fragment).dismiss();
                            } catch (Exception e) {}
                        }
                        MainResultFragment.executeFix(this.fragment);
                    } else {
                        if (!RootManager.getInstance().hasRoot() && !WilcoRuntimeManager.getInstance().isDaemonRunning()) {
                            AppInstaller.install(MainResultFragment.getMainActivity(this.fragment), apkPath);
                        } else {
                            ShellExecutor.execAsRoot("pm install " + apkPath, "5");
                            if (PackageUtil.isInstalled(MainResultFragment.getMainActivity(this.fragment),
                                    "com.qihoo360.launcher")) {
                                MainResultFragment.setFixing(true);
                            }
                        }
                        if (MainResultFragment.getProgressDialog(this.fragment) != null) {
                            try {
                                MainResultFragment.getProgressDialog(this.fragment).dismiss();
                            } catch (Exception e) {}
                        }
                    }
                }
            }
        }
    }
}
