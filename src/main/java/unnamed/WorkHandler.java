/*
 * Runs on a worker looper and makes the blocking calls to the deep scan service. Message 0 binds
 * the service and waits for it, 1 sets engine options and starts a scan, and 2 stops a scan once
 * the UI has set status 103. It shares the fragment's scanLock and the static status with
 * ScanHandler. After most messages a quit message -1 is queued a minute later; when it arrives
 * with no messages 0 to 3 pending, the worker looper quits and the fragment's worker thread is
 * cleared.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.DeepScanService;

import java.util.ArrayList;
import java.util.List;

public final class WorkHandler extends Handler {
    final MainFragment fragment;

    public WorkHandler(final MainFragment fragment, final Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final android.os.Message msg) {
        switch (msg.what) {
        case 2:

            Logger.info("shine", "MSG_CANCEL enter mCurrentStatus = "
                        + MainFragment.getCurrentStatus());
            // Stopping proceeds only once the UI has set 103. At any other status, message 2 only
            // reschedules the quit check.
            if (MainFragment.getCurrentStatus() == 103) {
                // 查毒扫描处理
                try {
                    Logger.info("shine", "deepScan.stop()");
                    // A failing stop is only logged, and the wait below still runs.
                    MainFragment.getDeepScan(fragment).stop();
                } catch (Exception e) {
                    Logger.info("shine", "deepScan.stop() exception");
                }
                synchronized (fragment.scanLock) {
                    try {
                        // Waits while the service is ready and the need-sleep flag set by message
                        // 1 is on, for at most about three one-second waits. A notify on scanLock
                        // can end a wait early.
                        int numAttempts = 0;

                        while (MainFragment.isScanServiceReady()
                                    && MainFragment.isNeedSleepWhenStop(fragment)) {
                            if (numAttempts++ < 3) {
                                fragment.scanLock.wait(1000);
                            }
                            else {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                    // The reset and status 100 happen under scanLock. The need-sleep flag is
                    // cleared so the next stop does not wait unless a new scan sets it again.
                    try {
                        MainFragment.getDeepScan(fragment).reset();
                        MainFragment.setScanCanceledByUser(true);
                        MainFragment.setCurrentStatus(100);
                        MainFragment.setNeedSleepWhenStop(fragment, false);
                    } catch (Exception e) {
                        Logger.errorWithThrowable(MainFragment.getLogTag(), "", e);
                    }
                }

                // Message 8 is sent outside the lock, even if the reset above failed.
                MainFragment.updateAvHandler.sendEmptyMessage(8);
            }

            break;

        case 0:
            // The service is bound only once. If binding throws, the method returns at once and
            // skips the quit scheduling at its end.
            if (!MainFragment.hasBindService(fragment)) {
                Logger.info(MainFragment.getLogTag(), "bind service begin");
                try {
                    MainFragment.setHasBindService(fragment, MainFragment.sActivity.bindService(new Intent(
                                                            MainFragment.sActivity, DeepScanService.class),
                                MainFragment.getConnection(fragment), Context.BIND_AUTO_CREATE));
                } catch (Exception e) {
                    return;
                }
                Logger.info(MainFragment.getLogTag(), "bind service end");
            }

            Logger.info(MainFragment.getLogTag(), "mHasBindService = " + MainFragment.hasBindService(fragment));

            // Polls every second until the connection reports connected, then every 100 ms until
            // the scan service is ready. Neither loop has a time limit, and both block this worker
            // thread.
            while (!MainFragment.getConnection(fragment).connected) {
                try {
                    Logger.info(MainFragment.getLogTag(), "waitting for connection finish");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            MainFragment.resetScanService(fragment);

            while (!MainFragment.isScanServiceReady()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

            }
            break;

        case 1:
            // msg.obj must be a Boolean: true scans storage areas, false scans installed apps.
            final boolean isNormalScan = (Boolean) msg.obj;
            // Waits in one-second steps on scanLock until the service is ready. An interrupt ends
            // the wait, and the options are then set anyway.
            synchronized (fragment.scanLock) {
                try {
                    while (!MainFragment.isScanServiceReady()) {
                        fragment.scanLock.wait(1000);
                    }
                } catch (InterruptedException e) {
                }
            }

            try {
                // Each engine.enabled value is a number, a colon and 1 or 0 from a setting; for
                // example, 5:1 when the wall setting is on. Cloud fetch sets both scan.cloudfirst
                // and engine 2.
                MainFragment.getDeepScan(fragment).setOption("scan.cloudfirst",
                                                        (MainFragment.isUseCloudFetch(fragment) ? "1" : "0"));
                MainFragment.getDeepScan(fragment).setOption(
                            "engine.enabled",
                            "2:" + (MainFragment.isUseCloudFetch(fragment) ? "1" : "0"));
                MainFragment.getDeepScan(fragment).setOption(
                            "engine.enabled",
                            "5:" + (MainFragment.isUseWall(fragment) ? "1" : "0"));
                MainFragment.getDeepScan(fragment).setOption(
                            "engine.enabled",
                            "7:" + (MainFragment.isUseLocalCheckLibrary(fragment) ? "1" : "0"));
            } catch (Exception e) {
                Logger.errorWithThrowable(MainFragment.getLogTag(), "", e);
            }
            // The scan starts only if the status is still 102, so a stop that arrived in the
            // meantime prevents it.
            if (MainFragment.getCurrentStatus() == 102) {
                if (isNormalScan) {
                    if (null != MainFragment.getDeepScan(fragment)) {
                        try {
                            MainFragment.getDeepScan(fragment).reset();
                            MainFragment.getDeepScan(fragment).init();
                            // The list holds SD card item 4 when setting_scan_sdcard is on (it
                            // defaults to false), followed by data item 5 and then system item 3.
                            List<DeepScanItem> packageList = new ArrayList<DeepScanItem>(3);
                            //根据设置决定是否扫描sd卡
                            boolean bScanSd = DefaultPrefs.obtainDefault().getBoolean(
                                                                                    "setting_scan_sdcard",
                                                                                    false);

                            if (bScanSd) {
                                DeepScanItem sdcardPkg = new DeepScanItem(4, (List) null);
                                packageList.add(sdcardPkg);
                            }
                            Logger.debug(MainFragment.getLogTag(), "normal start");
                            DeepScanItem dataPkg = new DeepScanItem(5, (List) null);

                            packageList.add(dataPkg);
                            DeepScanItem sysPkg = new DeepScanItem(3, (List) null);

                            packageList.add(sysPkg);
                            MainFragment.getDeepScan(fragment).scan(packageList);
                        } catch (Exception e) {
                            Logger.errorWithThrowable(MainFragment.getLogTag(), "scan", e);
                        }
                    }


                }
                else {
                    DeepScanService.scanInstalledApps(MainFragment.getDeepScan(fragment));
                }
                // Set after either kind of scan is started, so a later stop waits for the service.
                MainFragment.setNeedSleepWhenStop(fragment, true);
            }
            break;

        default:
            break;
        }

        // Message -1 ends here only when quitIfIdle succeeds. Otherwise it falls through and
        // schedules another check.
        if (msg.what == -1) {
            Logger.trace(MainFragment.getLogTag(), "[WorkHandler] MSG_WORKER_QUIT_LOOPER ");
            synchronized (this) {
                if (quitIfIdle()) {
                    return;
                }
            }
        }

        Logger.info(MainFragment.getLogTag(), "sendEmptyMessageDelayed MSG_WORKER_QUIT_LOOPER 60*1000");
        // Every message that reaches this point, including a failed quit check, queues a new -1 a
        // minute later. Earlier -1 messages stay queued.
        this.sendEmptyMessageDelayed(-1, 60 * 1000);
    }

    public boolean quitIfIdle() {
        // Any pending message 0 to 3 keeps the looper alive; pending -1 messages are not checked.
        for (int i = 0; i <= 3; i++) {
            if (this.hasMessages(i)) {
                return false;
            }
        }

        if (null != MainFragment.getWorkerThread(fragment)) {
            Looper mLooper = MainFragment.getWorkerThread(fragment).getLooper();

            if (null != mLooper) {
                mLooper.quit();
            }

            // The fragment's worker thread is cleared whether or not a looper was found.
            MainFragment.setWorkerThread(fragment, null);
        }

        System.gc();
        return true;
    }
}
