/*
 * Receives scan engine callbacks over Binder and turns them into fragment state and handler
 * messages. onReady and onStop toggle the shared service-ready flag, and onStop also returns the
 * scan state to idle. onProgress wraps each result in a ScanStatus with an icon and label and
 * posts it to uiHandler. onFinished sorts results into the fragment's category lists and posts a
 * finish message to the work thread. When hasVirus is false, it also reports totals and posts the
 * lists to uiHandler.
 */
package com.qihoo.mkiller.ui.index;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.HashMap;
import java.util.List;

import unnamed.AppLog;
import unnamed.PackageCache;
import unnamed.RepairReporter;
import unnamed.ScanSessionReset;
import unnamed.ScanStatus;

class ScanCallback extends IScanCallback.Stub {
    final MainFragment fragment;

    ScanCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int type, String info, String packageName) {
    }

    @Override
    public void onReady() {
        MainFragment.setServiceReady(true);
    }

    @Override
    public void onFinished(List list, boolean hasVirus) {
        // Totals carry over between calls. A foundCount of 3 plus a list of 4 gives 7.
        MainFragment.setFoundCount(fragment, fragment.foundCount + list.size());

        for (int i = 0; i < list.size(); i ++) {
            ScanResult result = (ScanResult) list.get(i);
            // A level below 0 or above 70 counts as an error. For example, 75 increments
            // errorCount.
            if ((result.fileInfo.level < 0) || (result.fileInfo.level > 70)) {
                ++fragment.errorCount;
            }

            // Category n goes to list n-1, and category 0 adds the result to no list.
            int category = MainFragment.callComputeRiskCategory(fragment, result);

            ScanSessionReset.record(result);
            if (category == 1) {
                AppLog.error(MainFragment.getLogTag(), "find virus :" + result.fileInfo.filePath);
                ((List)
                        MainFragment.getCategoryLists(fragment).
                                get(0)).add(result);
            } else if (category == 2) {
                AppLog.error(MainFragment.getLogTag(), "find virus :" + result.fileInfo.filePath);
                ((List)
                        MainFragment.getCategoryLists(fragment).
                                get(1)).add(result);
            } else if (category == 3) {
                AppLog.error(MainFragment.getLogTag(), "find virus :" + result.fileInfo.filePath);
                ((List) MainFragment.getCategoryLists(fragment).
                        get(2)).add(result);
            }

        }

        // Code 3 is the fragment's MSG_FINISH, handled on the work thread.
        MainFragment.callSendMessage(fragment, 3, 0, 0, null);

        if (!hasVirus) {
            HashMap map = new HashMap();
            map.put("FinishCount", Integer.valueOf(fragment.foundCount));
            map.put("ErrorCount", Integer.valueOf(fragment.errorCount));
            RepairReporter.getInstance(App.getContext()).sendMapReport(
                    "KEY_CLOUD_SCAN_SUCCESS_RATE", map);

            MainFragment.getResultFragment(fragment).notifyScanFinished();

            // Code 9 is MSG_RESULT, carrying the total found count and the three category lists.
            MainFragment.uiHandler.obtainMessage(9,
                    fragment.foundCount, 0,
                    MainFragment.getCategoryLists(fragment)).sendToTarget();
        }
    }

    @Override
    public void onProgress(ScanProgress progress) {
        ScanResult result = progress.result;
        // A progress report without a result is logged and dropped, so no UI update is posted.
        if (result == null) {
            AppLog.error(MainFragment.getLogTag(), "invalid result in the progress.");
            return;
        }

        ScanStatus status = new ScanStatus(fragment, null);
        // An installed package is labelled from PackageCache by package name, and any other file
        // by its path.
        if (result.fileInfo.apkInfo != null) {
            if (result.fileInfo.apkInfo.isInstalled == true) {
                ScanStatus.setIcon(status, result.fileInfo.apkInfo.loadIcon(MainFragment.activity));
                ScanStatus.setLabel(status, PackageCache.getInstance()
                        .getLabel(result.fileInfo.apkInfo.packageName));
            } else {
                ScanStatus.setIcon(status, result.fileInfo.apkInfo.loadIcon(MainFragment.activity));
                ScanStatus.setLabel(status, result.fileInfo.filePath);
            }
        } else {
            ScanStatus.setLabel(status, result.fileInfo.filePath);
        }

        // Falls back to the shield icon when no app icon was loaded.
        if (ScanStatus.getIcon(status) == null) {
            ScanStatus.setIcon(status, MainFragment.activity.getResources().getDrawable(
                    R.drawable.av_shield_pkg_group_icon));
        }

        ScanStatus.setProgress(status, progress);
        // Code 2 is MSG_PROGRESS, processed on the UI handler's thread.
        MainFragment.uiHandler.obtainMessage(2, status).sendToTarget();
        AppLog.debug(MainFragment.getLogTag(), "onProgress " + ScanStatus.getLabel(status));
    }

    @Override
    public void onStop() {
        // 100 is the fragment's idle state, which allows the next startScan.
        MainFragment.setScanState(100);
        MainFragment.setServiceReady(false);
    }
}
