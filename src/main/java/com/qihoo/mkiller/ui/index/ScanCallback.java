/*
 * Receives scan engine callbacks over Binder and turns them into fragment state and handler
 * messages. onReady and onStop toggle the shared service-ready flag (onReady also wakes the work
 * thread waiting on this callback), and onStop also returns the scan state to idle. onProgress wraps each result in a VirusDetail with an icon and label and
 * posts it to uiHandler. onFinished sorts results into the fragment's category lists and posts a
 * finish message to the work thread. When hasVirus is false, it also reports totals and posts the
 * lists to uiHandler.
 */
package com.qihoo.mkiller.ui.index;

import android.content.pm.PackageManager;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.HashMap;
import java.util.List;

class ScanCallback extends IScanCallback.Stub {
    final MainFragment fragment;

    ScanCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, FileInfo fileInfo, String message) {
    }

    @Override
    public void onReady() {
        synchronized (this) {
            MainFragment.isEngineOnReady = true;
            notifyAll();
        }
    }

    @Override
    public void onFinished(List list, boolean more) {
        // Totals carry over between calls. A count of 3 plus a list of 4 gives 7.
        fragment.mFinishResultCount += list.size();

        for (int i = 0; i < list.size(); i ++) {
            ScanResult result = (ScanResult) list.get(i);
            // A level below 0 or above 70 counts as an error. For example, 75 increments
            // the error count.
            if ((result.fileInfo.level < 0) || (result.fileInfo.level > 70)) {
                ++fragment.mErrorResultCount;
            }

            // Category n goes to list n-1, and category 0 adds the result to no list.
            int category = fragment.checkScanResult(result);

            if (category >= 1 && category <= 3) {
                Qlog.e(MainFragment.TAG, "find virus :" + result.fileInfo.filePath);
                ((List) fragment.mFinishParamResults.get(category - 1)).add(result);
            }
        }

        // Code 3 is the work thread's engine-finish message.
        fragment.sendMessageToWorkHandler(3, 0, 0, null);

        if (!more) {
            HashMap map = new HashMap();
            map.put("FinishCount", Integer.valueOf(fragment.mFinishResultCount));
            map.put("ErrorCount", Integer.valueOf(fragment.mErrorResultCount));
            Reporter.getInstance(App.getContext()).reportSingleForQdas(
                    "KEY_CLOUD_SCAN_SUCCESS_RATE", map);

            // Code 9 is the apk-scan finish, carrying the total found count and the three category lists.
            MainFragment.mUiHandler.obtainMessage(9,
                    fragment.mFinishResultCount, 0,
                    fragment.mFinishParamResults).sendToTarget();
        }
    }

    @Override
    public void onProgress(ScanProgress progress) {
        ScanResult result = progress.result;
        // A progress report without a result is logged and dropped, so no UI update is posted.
        if (result == null) {
            Qlog.e(MainFragment.TAG, "invalid result in the progress.");
            return;
        }

        MainFragment.VirusDetail detail = new MainFragment.VirusDetail(fragment);
        // An installed package is labelled with its app name, and any other file by its path.
        if (result.fileInfo.apkInfo != null) {
            detail.sIcon = result.fileInfo.apkInfo.loadIcon(MainFragment.mActivity);
            detail.sAppName = result.fileInfo.filePath;
            if (result.fileInfo.apkInfo.isInstalled == true) {
                PackageManager pm = MainFragment.mActivity.getPackageManager();
                try {
                    detail.sAppName = pm.getApplicationInfo(result.fileInfo.apkInfo.packageName, 0)
                            .loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        } else {
            detail.sAppName = result.fileInfo.filePath;
        }

        // Falls back to the shield icon when no app icon was loaded.
        if (detail.sIcon == null) {
            detail.sIcon = MainFragment.mActivity.getResources().getDrawable(
                    R.drawable.av_shield_pkg_group_icon);
        }

        detail.scanProgress = progress;
        // Code 2 is the progress message, processed on the UI handler's thread.
        MainFragment.mUiHandler.obtainMessage(2, detail).sendToTarget();
    }

    @Override
    public void onStop() {
        // 100 is the fragment's idle state, which allows the next startScan.
        MainFragment.mCurrentStatus = 100;
        MainFragment.isEngineOnReady = false;
    }
}
