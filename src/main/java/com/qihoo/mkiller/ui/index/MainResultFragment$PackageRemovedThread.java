package com.qihoo.mkiller.ui.index;

import android.text.TextUtils;

import com.qihoo.mkiller.engine.OldbootKiller;
import com.qihoo.mkiller.statistic.Reporter;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Background worker that drains a queue of package names removed from the device and marks the
 * matching scan result items as removed. Names go in through appendToQueue and leave only through
 * poll in loop().
 */
class MainResultFragment$PackageRemovedThread extends Thread {
        final MainResultFragment fragment;
        private LinkedList mPkgNameList;
        MainResultFragment$PackageRemovedThread(MainResultFragment mainResult) {
            super();
            fragment = mainResult;
            // The field initializer has not run any assignment yet, so this check is always true
            // and the queue is always created here.
            if (mPkgNameList == null) {
                mPkgNameList = new LinkedList();
            }
        }
        @Override
        public void run() {
            super.run();
            // The outer loop repeats until a full pass finds the queue empty, so names appended
            // while checkSafeLevelInternal runs are still handled before the final message.
            while (mPkgNameList != null && mPkgNameList.size() > 0) {
                loop();// 有可能存在多个元素在后台移除
                fragment.checkSafeLevelInternal();
            }
            // Message 2 is posted to the UI handler only after the queue is empty, once per run of
            // the thread.
            fragment.mUiHandler.obtainMessage(2).sendToTarget();
        }
        /**
         * Returns false for a null or empty name and for a name already queued, so one package is
         * never processed twice from the same queue. The LinkedList is not synchronized, so
         * appends racing with poll in loop() are not guarded here.
         */
        final boolean appendToQueue(String pkgName) {
            boolean result = false;
            if (!TextUtils.isEmpty(pkgName)
                    && !mPkgNameList.contains(pkgName)) {
                mPkgNameList.add(pkgName);
                result = true;
            }
            return result;
        }
        private void loop() {
            while (mPkgNameList.size() > 0) {
                // Each name is taken off the queue before the search, so a name that matches no
                // item is dropped rather than retried.
                String pkgName = (String)mPkgNameList.poll();
                // Once an item is marked, the later lists are skipped, so a package is marked in
                // at most one of virus, adware or exploit. The caution list is searched only if
                // none of those matched.
                boolean isProcessed = false;

                // The virus list is locked for the whole scan so builder threads cannot add to it
                // mid-iteration.
                synchronized (fragment.mResultBuilder.mVirusResultsBuilder) {

                    Iterator<MainResultFragment$AvResultItem> lsIteratorV = fragment.mResultBuilder.mVirusResultsBuilder
                            .iterator();

                    while (lsIteratorV.hasNext()) {
                        MainResultFragment$AvResultItem item = lsIteratorV.next();

                        // Items come from two sources: ScanResult items are matched by package
                        // name, and AveScanResult items are matched by an immunity check on their
                        // file path.
                        if (item.kScanResult != null) {
                            // apkInfo 可能为 null，跳过以免闪退
                            if (item.kScanResult.fileInfo.apkInfo == null) {
                                continue;
                            }

                            if (pkgName
                                    .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                // A match on a package that is not flagged as installed is left
                                // untouched and the search continues.
                                if (item.kIsInstalled) {
                                    item.kIsRemoved = true;
                                    String reportStr = "";
                                    // The report suffix is 1 when the package is also in
                                    // mVirusResultFromMsafe and 0 otherwise, for example
                                    // "0_/data/app/x.apk_1".
                                    if (fragment.mVirusResultFromMsafe.keySet()
                                            .contains(
                                                    item.kScanResult.fileInfo.apkInfo.packageName)) {
                                        reportStr = String.format(
                                                "0_%s_1", item.kFilePath);
                                    } else {
                                        reportStr = String.format(
                                                "0_%s_0", item.kFilePath);
                                    }
                                    Reporter.getInstance(fragment.mActivity)
                                            .reportSingleForQdas(
                                                    "KEY_FIX_VIRUS",
                                                    "",
                                                    reportStr);
                                    isProcessed = true;
                                    // 直接移除时更新为处理后状态
                                    if(item.kScanResult.fileInfo.apkInfo != null) {
                                        // 检测数据未安装
                                        if(!item.kScanResult.fileInfo.apkInfo.isInstalled
                                                && ((item.kScanResult.fileInfo.filePath.toLowerCase().contains("/sdcard")) || (item.kScanResult.fileInfo.filePath.toLowerCase().contains("/storage")))) {
                                            // file on external storage, nothing to update
                                        } else {
                                            // Installed packages, and files outside paths
                                            // containing "/sdcard" or "/storage", have their state
                                            // refreshed with code 1, keyed by package name.
                                            fragment.checkVirusMsafeState(item.kPackageName, 1);
                                        }
                                    } else {
                                        fragment.checkVirusMsafeState(item.kFilePath, 1);
                                    }

                                    // Stops at the first matching item, so duplicate entries for
                                    // the same package keep their old state.
                                    break;
                                }
                            }
                        } else if (item.kAveScanResult != null) {
                            // This branch does not use pkgName, so any item whose path already has
                            // immunity is marked on whatever removal event arrives first.
                            if (OldbootKiller.hasImmune(item.kAveScanResult.kFilePath)) {

                                item.kIsRemoved = true;
                                Reporter.getInstance(fragment.mActivity).reportSingleForQdas(
                                        "KEY_FIX_VIRUS",
                                        "",
                                        String.format(
                                                "%8d_%s_0",
                                                0,
                                                item.kAveScanResult.kFilePath));

                                isProcessed = true;
                                break;
                            }
                        }
                    }

                }

                if (!isProcessed) {
                    synchronized (fragment.mResultBuilder.mAdwareResultsBuilder) {
                        Iterator<MainResultFragment$AvResultItem> lsIteratorA = fragment.mResultBuilder.mAdwareResultsBuilder
                                .iterator();
                        while (lsIteratorA.hasNext()) {
                            MainResultFragment$AvResultItem item = lsIteratorA.next();

                            // Unlike the virus list, there is no null check on apkInfo here, so
                            // items in this list are expected to carry it.
                            if (item.kScanResult == null) {
                                continue;
                            }
                            if (pkgName
                                    .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                if (item.kIsInstalled) {
                                    item.kIsRemoved = true;
                                    String reportStr = "";
                                    if (fragment.mVirusResultFromMsafe.keySet()
                                            .contains(
                                                    item.kScanResult.fileInfo.apkInfo.packageName)) {
                                        reportStr = String.format(
                                                "0_%s_1", item.kFilePath);
                                    } else {
                                        reportStr = String.format(
                                                "0_%s_0", item.kFilePath);
                                    }
                                    Reporter.getInstance(fragment.mActivity)
                                            .reportSingleForQdas(
                                                    "KEY_FIX_VIRUS",
                                                    "",
                                                    reportStr);

                                    isProcessed = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!isProcessed) {
                    synchronized (fragment.mResultBuilder.mExploitResultsBuilder) {
                        Iterator<MainResultFragment$AvResultItem> lsIteratorE = fragment.mResultBuilder.mExploitResultsBuilder
                                .iterator();
                        while (lsIteratorE.hasNext()) {
                            MainResultFragment$AvResultItem item = lsIteratorE.next();

                            if (item.kScanResult == null) {
                                continue;
                            }

                            if (pkgName
                                    .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                if (item.kIsInstalled) {
                                    item.kIsRemoved = true;
                                    String reportStr = "";
                                    if (fragment.mVirusResultFromMsafe.keySet()
                                            .contains(
                                                    item.kScanResult.fileInfo.apkInfo.packageName)) {
                                        reportStr = String.format(
                                                "0_%s_1", item.kFilePath);
                                    } else {
                                        reportStr = String.format(
                                                "0_%s_0", item.kFilePath);
                                    }
                                    Reporter.getInstance(fragment.mActivity)
                                            .reportSingleForQdas(
                                                    "KEY_FIX_VIRUS",
                                                    "",
                                                    reportStr);

                                    isProcessed = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!isProcessed) {
                    synchronized (fragment.mResultBuilder.mCautionResultsBuilder) {
                        Iterator<MainResultFragment$AvResultItem> lsIteratorC = fragment.mResultBuilder.mCautionResultsBuilder
                                .iterator();
                        while (lsIteratorC.hasNext()) {
                            MainResultFragment$AvResultItem item = lsIteratorC.next();

                            if (item.kScanResult == null) {
                                continue;
                            }

                            if (pkgName
                                    .equals(item.kScanResult.fileInfo.apkInfo.packageName)) {
                                if (item.kIsInstalled) {
                                    item.kIsRemoved = true;
                                    String reportStr = "";
                                    if (fragment.mVirusResultFromMsafe.keySet()
                                            .contains(
                                                    item.kScanResult.fileInfo.apkInfo.packageName)) {
                                        reportStr = String.format(
                                                "0_%s_1", item.kFilePath);
                                    } else {
                                        reportStr = String.format(
                                                "0_%s_0", item.kFilePath);
                                    }
                                    // A caution match is marked and reported but does not set
                                    // isProcessed, which has no effect because this is the last
                                    // list searched.
                                    Reporter.getInstance(fragment.mActivity)
                                            .reportSingleForQdas(
                                                    "KEY_FIX_VIRUS",
                                                    "",
                                                    reportStr);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    } // end of PackageRemovedThread
