/*
 * Turns scan messages into state changes on a MainFragment. Message 0 clears all result lists and
 * counters and starts a scan, 2 and 5 report progress, 9 merges found threats and 10 finishes the
 * scan. Each scan step checks the shared static status first: case 0 sets it to 102, and only
 * messages handled while it is 102 touch the results, so messages that arrive after a stop or
 * finish are dropped. Results collect in three fragment lists (found virus, trojan, remain), which
 * drive the three circle images and the choice between the safe screen and the result page.
 * Message 1 stops a running scan by moving to 103 and cancelling the fragment's file scan and kill
 * tasks.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class ScanHandler extends Handler {
    /**
     * All cases read and write this fragment only through MainFragment's static accessors, and the
     * reference is never replaced.
     */
    final MainFragment fragment;

    public ScanHandler(final MainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final android.os.Message msg) {
        switch (msg.what) {
        case 0:
            // A new scan starts only when the status is neither 102 (set later in this case) nor
            // 103 (set by case 1). A start message that arrives while a scan is running or
            // stopping is therefore ignored.
            if (MainFragment.getCurrentStatus() != 103
                        && MainFragment.getCurrentStatus() != 102) {

                // Failures in preparing, resetting or initialising the scan service are only
                // logged, so the UI reset below still runs when the service is not ready.
                try {
                    MainFragment.prepareScanService(fragment);
                    MainFragment.resetScanService(fragment);
                    Logger.info(MainFragment.getLogTag(), "MSG_DO_SCAN deepScan == " + MainFragment.getDeepScan(fragment));

                    if (null != MainFragment.getDeepScan(fragment)) {
                        MainFragment.getDeepScan(fragment).init();
                    }
                } catch (Exception e) {
                    Logger.info(MainFragment.getLogTag(), "MSG_DO_SCAN RemoteException");
                    e.printStackTrace();
                }

                MainFragment.setProgress(fragment, 0);
                // Every scan gets a new result fragment. Its target becomes the fragment's target,
                // which onThreatsFound and onScanFinished later fill and read.
                MainFragment.setMainResultFragment(fragment, new MainResultFragment());
                MainFragment.setTarget(fragment, MainFragment.getMainResultFragment(fragment).getTarget());
                MainFragment.getTarget(fragment).reset();
                MainFragment.setResultStatus(fragment, 3);
                MainFragment.setTotalFoundCount(fragment, 0);
                MainFragment.getFoundVirusList(fragment).clear();
                MainFragment.getTrojanList(fragment).clear();
                MainFragment.getRemainVirusList(fragment).clear();
                // Clearing the cache empties the list that case 5 checks before it stops the
                // installed-app scan. The result found list must hold at least three sub-lists,
                // indexes 0 to 2, or the clears that follow throw.
                MainFragment.getScanCacheResults(fragment).clear();
                ((List) MainFragment.getResultFoundList(fragment).get(0)).clear();
                ((List) MainFragment.getResultFoundList(fragment).get(1)).clear();
                ((List) MainFragment.getResultFoundList(fragment).get(2)).clear();
                MainFragment.setReportFoundVirusCount(fragment, 0);
                MainFragment.setReportRepairVirusCount(fragment, 0);
                String scanInitString = MainFragment.sActivity.getResources()
                            .getString(R.string.av_mainscreen_antiviru_report_init);
                MainFragment.updateAvReport(fragment, MainFragment.getCircularProgress(fragment), scanInitString);
                // Status 102 is set only after every list and counter is reset, so progress
                // handled later on this handler always adds to a clean state.
                MainFragment.setCurrentStatus(102);
                MainFragment.sActivity.setScanState(true);
                ConfigStore.getInstance().setScanning(true);
                ScanSessionReset.reset();
                // The start time of each scan is stored under key_last_scan_time in the default
                // preferences.
                DefaultPrefs.getDefaultInstance()
                            .putLong("key_last_scan_time", System.currentTimeMillis());
                // The installed-app scan is started last, after all state and the report text have
                // been reset.
                MainFragment.scanInstalledApps(fragment);
            }

            break;

        case 1:
            // Stop acts only on a running scan. It moves the status to 103, which WorkHandler's
            // message 2 requires before it stops the deep scan and sets the status to 100.
            if (MainFragment.getCurrentStatus() == 102) {
                StatCounter.getInstance().incrementCounter("10031");
                MainFragment.setCurrentStatus(103);
                ConfigStore.getInstance().setScanning(false);
                MainFragment.updateAvReport(fragment, MainFragment.getCircularProgress(fragment), "");
                MainFragment.stopScanAnimation(fragment);
                // msg.obj is passed unchanged to the security level animation, with mode 2.
                MainFragment.updateSecurityLevelAnimation(fragment, 2, 0, 0, msg.obj);

                // Each task is cancelled and cleared only if it exists and is not already
                // cancelled. A task that is already cancelled keeps its reference on the fragment.
                if (null != MainFragment.getFileScanTask(fragment)) {
                    if (!MainFragment.getFileScanTask(fragment).isCancelled()) {
                        MainFragment.getFileScanTask(fragment).cancel(true);
                        MainFragment.setFileScanTask(fragment, null);
                    }
                }
                if (null != MainFragment.getKillProcess(fragment)) {
                    if (!MainFragment.getKillProcess(fragment).isCancelled()) {
                        MainFragment.getKillProcess(fragment).cancel(true);
                        MainFragment.getKillProcess(fragment).cancel();
                        MainFragment.setKillProcess(fragment, null);
                    }
                }
                MainFragment.sActivity.setScanState(false);
            }
            break;

        case 2:
            this.onScanProgress(msg);
            break;

        case 5:
            // Installed-app progress is ignored unless a scan is running.
            if (MainFragment.getCurrentStatus() != 102) {
                break;
            }
            ScanProgressMessage progressMessage = (ScanProgressMessage) msg.obj;
            ScanEntry entry = progressMessage.entry;
            if (null != entry) {
                String resultReportString = MainFragment.sActivity.getResources().getString(
                        R.string.av_mainscreen_antiviru_report_progress, entry.name);
                // The entry's progress is mapped with third argument 1. Case 2 uses 2, and cases
                // 13 and 14 use 0.
                MainFragment.setProgress(fragment,
                            MainFragment.convertTotalProgress(fragment, progressMessage.progress, 1));
                MainFragment.updateAvReport(fragment, MainFragment.getCircularProgress(fragment), resultReportString);
            }
            // Once any result is cached, the installed-app scan is stopped with arguments 0 and
            // false. The cache is filled by onScanProgress for results with state 127.
            if (MainFragment.getScanCacheResults(fragment).size() > 0) {
                MainFragment.stopInstalledScan(fragment, 0, false);
            }
            break;
        case 6:
            MainFragment.updateSecurityLevelAnimation(fragment, 1, 0, 0, msg.obj);
            break;
        case 8:
            // Only the global scanning flag is cleared here; the status and the UI stay as they
            // are.
            ConfigStore.getInstance().setScanning(false);
            break;
        case 9:
            this.onThreatsFound(msg);
            break;
        case 10:
            // The finish work runs only at status 102. The scanning flag is cleared and the
            // activity's scan state is set to true whatever the status.
            this.onScanFinished(msg);
            ConfigStore.getInstance().setScanning(false);
            MainFragment.sActivity.setScanState(true);
            break;
        case 12: {
            MainFragment.resetMainView(fragment);
            // After the main view is reset, message 1 is sent to MainUpLayout's shared handler.
            MainUpLayout.sInstance.handler.sendEmptyMessage(1);
        }
        break;
        case 13:
            // A progress of 0 is mapped with third argument 0 and shown with a fixed report text.
            MainFragment.setProgress(fragment, MainFragment.convertTotalProgress(fragment, 0, 0));
            MainFragment.updateAvReport(fragment, MainFragment.getCircularProgress(fragment),
                        "\u6b63\u5728\u83b7\u53d6\u6240\u6709\u8fdb\u7a0b");
            break;
        case 14:
            ProgressUpdate progressUpdate = (ProgressUpdate) msg.obj;
            // Unlike case 5, the mapped value goes straight to the report and is not stored with
            // setProgress, so the fragment's stored progress stays unchanged.
            int modifiedProgress = MainFragment.convertTotalProgress(fragment, progressUpdate.progress, 0);
            MainFragment.updateAvReport(fragment, modifiedProgress,
                        "\u6b63\u5728\u626b\u63cf\u8fdb\u7a0b:" + progressUpdate.path);
            break;
        case 15:
            MainFragment.removeForAllKillerPath(fragment);
            break;

        default:
            break;
        }
    }

    //根据被动通知的扫描结束
    void onScanFinished(final Message msg) {
        // Only a running scan can finish. A repeated or late message 10, once the status has left
        // 102, does nothing.
        if (MainFragment.getCurrentStatus() == 102) {
            // Pending messages 0 to 4, 6, 8, 9 and 10 are dropped, so none of them reaches this
            // handler after the finish has been handled.
            removeMessages(2);
            removeMessages(1);
            removeMessages(0);
            removeMessages(8);
            removeMessages(9);
            removeMessages(3);
            removeMessages(4);
            removeMessages(6);
            removeMessages(10);
            MainFragment.stopScanAnimation(fragment);
            if (null != MainFragment.sInstalledScan && MainFragment.sInstalledScan.isRunning()) {
                MainFragment.sInstalledScan.stop();
            }
            MainFragment.getMainResultFragment(fragment).finishScan();

            // Each found-virus path is reported on its own, then the count. The trojan and remain
            // lists are not reported here.
            for (int i = 0; i < MainFragment.getFoundVirusList(fragment).size(); i++) {
                ScanResult result = (ScanResult) MainFragment.getFoundVirusList(fragment).get(i);
                RepairReporter.getInstance(MainFragment.sActivity).sendMessageReport("KEY_FOUND_VIRUS",
                                                "", result.fileInfo.filePath);
            }
            RepairReporter.getInstance(MainFragment.sActivity)
                        .sendMessageReport("KEY_FOUND_VIRUS_NUM", "",
                                                String.valueOf(MainFragment.getFoundVirusList(fragment).size()));

            // The choice between the safe screen and the result page uses the result fragment's
            // own threat count, not the sizes of the lists here.
            if (MainFragment.getMainResultFragment(fragment).getThreatCount() == 0) {
                StatCounter.getInstance().incrementCounter("10032");
                MainFragment.getMainResultFragment(fragment)
                            .setOnSwitchResultListener(MainFragment.getTarget(fragment));
                MainFragment.showSafeResult(fragment);
                MainFragment.getScanMenuItem(fragment).setVisible(false);
            }
            else {
                // The counter grows by the cache size plus the found-virus size. For example, 2
                // cached results and 1 found virus add 3.
                StatCounter.getInstance().addCounter("10033",
                            (long) (MainFragment.getScanCacheResults(fragment).size()
                            + MainFragment.getFoundVirusList(fragment).size()));

                // 查毒完成后跳转到查毒结果页面
                MainActivity activity = (MainActivity) fragment.getActivity();

                // If the fragment is detached, getActivity returns null and the result page is not
                // shown, but the status still moves to 100.
                if (activity != null) {
                    MainFragment.sActivity.setResultFragment(MainFragment.getMainResultFragment(fragment));
                    activity.showFragment(MainFragment.getMainResultFragment(fragment), 0, 0);
                }
            }
            // Status 100 ends the scan. Later progress, threat and finish messages are ignored
            // until case 0 starts a new scan.
            MainFragment.setCurrentStatus(100);
        }
    }

    //被动被告知扫描发现威胁
    void onThreatsFound(final Message msg) {

        // msg.obj must be a list of at least three lists: index 0 goes to the found-virus list, 1
        // to the trojan list and 2 to the remain list. msg.arg1 is added to the running total
        // count.
        if (MainFragment.getCurrentStatus() == 102) {
            List<List<ScanResult>> founds = (List<List<ScanResult>>) msg.obj;

            // Without a target nothing is merged, but the circles and the completion report below
            // are still updated.
            if (null != MainFragment.getTarget(fragment)) {
                MainFragment.setTotalFoundCount(fragment, MainFragment.getTotalFoundCount(fragment) + msg.arg1);
                MainFragment.getTarget(fragment).setTotalFoundVirus(MainFragment.getTotalFoundCount(fragment));
                List<ScanResult> sysmtemTempList = founds.get(0);
                MainFragment.getFoundVirusList(fragment).addAll(sysmtemTempList);
                final List<ScanResult> trojanTempList = founds.get(1);
                MainFragment.getTrojanList(fragment).addAll(trojanTempList);
                final List<ScanResult> remainTempList = founds.get(2);
                MainFragment.getRemainVirusList(fragment).addAll(remainTempList);

                // Three fixed paths are added to the config store before its path string is read,
                // so they are always among the entries checked.
                ConfigStore.getInstance().addPath("/system/bin/idm");
                ConfigStore.getInstance().addPath("/system/bin/serverd");
                ConfigStore.getInstance().addPath("/system/etc/.rd");

                String strPath = ConfigStore.getInstance().getPathString();

                if (null != strPath && !TextUtils.isEmpty(strPath)) {
                    // The stored string is split on commas and each entry is trimmed. An entry is
                    // tried first as an existing file path, then as a package name through
                    // PackageUtil.getApkPath and PackageManager.
                    String[] paths = strPath.split(",");

                    if (null != paths) {
                        for (String tempPath : paths) {
                            tempPath = tempPath.trim();
                            ScanResult tempScanResult = null;
                            File tempFile = new File(tempPath);

                            // An existing regular file becomes a file result with riskClass 700.
                            // If building it throws IOException, the error is logged and the entry
                            // is skipped.
                            if (tempFile.exists() && tempFile.isFile()) {
                                try {
                                    tempScanResult = new ScanResult(new FileInfo(tempPath, 2, 0));
                                    tempScanResult.riskClass = 700;
                                } catch (IOException e) {
                                    Logger.errorWithThrowable(MainFragment.getLogTag(), "", e);
                                }
                            }
                            else if (null != PackageUtil.getApkPath(MainFragment.sActivity, tempPath)) {
                                // An installed package found by that name becomes an APK result
                                // with riskClass 700. Any lookup failure is logged and the entry
                                // is skipped.
                                try {
                                    final PackageManager pm = MainFragment.sActivity.getApplication().getPackageManager();
                                    tempScanResult = new ScanResult(new FileInfo(new ApkInfo(
                                                pm.getPackageInfo(tempPath, 0))));
                                    tempScanResult.riskClass = 700;
                                } catch (Exception e) {
                                    Logger.errorWithThrowable(MainFragment.getLogTag(), "", e);
                                }
                            }
                            else {
                                tempScanResult = null;
                            }
                            // Only entries that became a result are added, and all of them go to
                            // the found-virus list, so they decide the black circle.
                            if (null != tempScanResult) {
                                MainFragment.getFoundVirusList(fragment).add(tempScanResult);
                            }
                        }
                    }
                }
                // The target receives the whole merged found-virus list, including the results
                // built from config paths.
                MainFragment.getTarget(fragment).setFoundVirusList(MainFragment.getFoundVirusList(fragment),
                            MainFragment.sActivity);
            }

            // Animations are cleared first. Each circle then shows danger if its list is non-empty
            // and safe otherwise: black follows found viruses, grey follows trojans and white
            // follows the remain list.
            MainFragment.getBlackCircle(fragment).clearAnimation();
            MainFragment.getGreyCircle(fragment).clearAnimation();
            MainFragment.getWhiteCircle(fragment).clearAnimation();

            if (MainFragment.getFoundVirusList(fragment).size() == 0) {
                MainFragment.getBlackCircle(fragment).setImageResource(R.drawable.av_main_security_level_safe);
            }
            else {
                MainFragment.getBlackCircle(fragment).setImageResource(R.drawable.av_main_security_level_danger);
            }
            if (MainFragment.getTrojanList(fragment).size() == 0) {
                MainFragment.getGreyCircle(fragment).setImageResource(R.drawable.av_main_security_level_safe);
            }
            else {
                MainFragment.getGreyCircle(fragment).setImageResource(R.drawable.av_main_security_level_danger);
            }
            if (MainFragment.getRemainVirusList(fragment).size() == 0) {
                MainFragment.getWhiteCircle(fragment).setImageResource(R.drawable.av_main_security_level_safe);
            }
            else {
                MainFragment.getWhiteCircle(fragment).setImageResource(R.drawable.av_main_security_level_danger);
            }

            // Progress is set to 100 mapped with third argument 2, the same mapping onScanProgress
            // uses, and then the complete report is shown.
            int topPros = MainFragment.convertTotalProgress(fragment, 100, 2);
            MainFragment.setProgress(fragment, topPros);
            MainFragment.showCompleteReport(fragment, MainFragment.getCircularProgress(fragment));
            // Message 10 is queued only after all lists are merged and the complete report is
            // shown.
            MainFragment.updateAvHandler.sendEmptyMessage(10);

        }
    }

    //被动被告知扫描预览状态
    void onScanProgress(final Message msg) {
        // msg.obj must be a ScanStatus with its progress set. If that progress has a null result,
        // the problem is logged and nothing changes.
        if (MainFragment.getCurrentStatus() == 102) {
            ScanStatus progress = (ScanStatus) msg.obj;
            ScanProgress scanProgress = progress.progress;

            if (null == scanProgress.result) {
                Logger.error(MainFragment.getLogTag(), "invalid result in the progress.");
            }
            else {
                final int scannState = scanProgress.result.state;
                // Only a result with state 127 is counted, cached and sorted into a list. Other
                // states only move the progress and change the label.
                if (scannState == 127) {
                    MainFragment.increaseTotalScanCount(fragment);
                    MainFragment.addScanCacheResult(fragment, scanProgress.result);
                    // Type 1, 2 or 3 selects the found-virus, trojan or remain list. Any other
                    // type is counted and cached but added to no list.
                    int type = MainFragment.getResultType(fragment, scanProgress.result);

                    if (type == 1) {
                        MainFragment.getFoundVirusList(fragment).add(scanProgress.result);
                    }
                    else if (type == 2) {
                        MainFragment.getTrojanList(fragment).add(scanProgress.result);
                    }
                    else if (type == 3) {
                        MainFragment.getRemainVirusList(fragment).add(scanProgress.result);
                    }
                }
                String complete = MainFragment.sActivity.getResources().getString(
                            R.string.av_mainscreen_antiviru_report_progress, ScanStatus.getLabel(progress));
                // The percent is mapped with third argument 2 before it is stored. For example, a
                // percent of 100 gives the same value that onThreatsFound sets.
                int topPro = MainFragment.convertTotalProgress(fragment, scanProgress.percent, 2);
                MainFragment.setProgress(fragment, topPro);
                MainFragment.updateAvReport(fragment, MainFragment.getCircularProgress(fragment), complete);
            }
        }
    }

}
