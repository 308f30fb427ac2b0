/*
 * Runs the scan workflow on a background looper for MainFragment, sharing state through the
 * fragment's fields and its static flags. Code 0 binds the deep-scan service and blocks until the
 * connection is finished and the engine is ready. Code 1 waits for readiness, pushes engine
 * options and, at status 102, starts a scan. Code 2 stops a scan at status 103, waits briefly,
 * then resets the shared status and notifies the UI handler. Handled messages also post a
 * 60-second idle message (-1); when it fires with no request codes pending, the looper is quit.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.util.FilePathEnumerator;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.services.DeepScanFactory;
import com.qihoo.security.services.DeepScanService;

import java.util.ArrayList;

/**
 * Every wait below blocks only the thread of the looper passed in, not the UI thread.
 */
final class WorkHandler extends Handler {
    final MainFragment fragment;

    public WorkHandler(MainFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    // handle request
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // bindService's result is stored, so a false result leads to another bind attempt
                // on the next code-0 message.
                if (!fragment.mHasBindService) {
                    Qlog.i(MainFragment.TAG, "bind service begin");
                    try {
                        fragment.mHasBindService = MainFragment.mActivity.bindService(new Intent(MainFragment.mActivity, DeepScanService.class),
                                fragment.connection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        // Returning here also skips posting the idle message at the end of the
                        // method.
                        return;
                    }
                    Qlog.i(MainFragment.TAG, "bind service end");
                }
                Qlog.i(MainFragment.TAG, "mHasBindService = " + fragment.mHasBindService);
                //wait bind finished.
                while (!fragment.connection.finished) {
                    try {
                        Qlog.i(MainFragment.TAG, "waitting for connection finish");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                }
                fragment.registerCallBack();

                // Polls every 100 ms; as above, only the flag can end the loop.
                while (!MainFragment.isEngineOnReady) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }
                }
                break;
            case 1:
                // msg.obj must be a Boolean; a null value would throw on unboxing.
                boolean updateCloud = (Boolean) msg.obj;
                synchronized (fragment.callback) {
                    try {
                        while (!MainFragment.isEngineOnReady) {
                            // The 1000 ms timeout makes the flag be rechecked each second even if
                            // no notify arrives on callback.
                            fragment.callback.wait(1000);
                        }
                    } catch (InterruptedException e) {

                    }
                }

                try {
                    // A failure in any setOption call skips the remaining option writes, but the
                    // scan below still runs.
                    fragment.deepScan.setOption("scan.cloudfirst", fragment.enableCloudScan() ? "1" : "0");
                    // engine.enabled is written three times, each with a different number-prefixed
                    // value.
                    fragment.deepScan.setOption("engine.enabled", "2:" + (fragment.enableCloudScan() ? "1" : "0"));
                    fragment.deepScan.setOption("engine.enabled", "5:" + (fragment.enableCloudQvmScan() ? "1" : "0"));
                    fragment.deepScan.setOption("engine.enabled", "7:" + (fragment.enableCloudUpload() ? "1" : "0"));

                } catch (Exception e) {
                    Qlog.e(MainFragment.TAG, "", e);
                }

                if (MainFragment.mCurrentStatus == 102) {
                    if (updateCloud) {
                        if (fragment.deepScan != null) {
                            try {
                                fragment.deepScan.reset();
                                fragment.deepScan.init();
                                // The capacity is only a starting size; the list ends with four or
                                // five entries.
                                ArrayList<String> extraScanPath = new ArrayList<String>(3);

                                if (DefaultSharedPrefWrapper.get().getBoolean("setting_scan_sdcard", false)) {
                                    extraScanPath.add(android.os.Environment.getExternalStorageDirectory().getPath() + "/");
                                }

                                extraScanPath.add("/system/bin/");
                                extraScanPath.add("/system/xbin/");
                                extraScanPath.add("/system/lib/");
                                extraScanPath.add("/system/lib64/");

                                FilePathEnumerator.doEnum(extraScanPath, "/system/lib/", "/system/lib/");
                                DeepScanFactory.scanPackageWithSystem(fragment.deepScan, extraScanPath);
                                Qlog.i(MainFragment.TAG, "DeepScanFactory.scanPackageWithSystem()");
                            } catch (Exception e) {
                                Qlog.e(MainFragment.TAG, "scan" , e );
                            }
                        }
                    } else {
                        try {
                            // Without a cloud update the scan gets no extra paths and the engine
                            // is neither reset nor re-initialised.
                            DeepScanFactory.scanPackageWithSystem(fragment.deepScan, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Set even when the scan call threw, since the exceptions above are only
                    // logged.
                    fragment.isStartScan = true;
                }

                break;
            case 2:
                Qlog.i("shine", "MSG_CANCEL enter mCurrentStatus = " + MainFragment.mCurrentStatus);
                if (MainFragment.mCurrentStatus == 103) {
                    try {
                        Qlog.i("shine", "deepScan.stop()");
                        fragment.deepScan.stop();
                    } catch (Exception e) {
                        Qlog.i("shine", "deepScan.stop() exception");
                    }
                    synchronized (fragment.callback) {
                        try {
                            int nTimes = 0;
                            // Waits at most three times: nTimes reads 0, 1 and 2 before each wait,
                            // and the check on 3 breaks, so about 3 seconds at most.
                            while (MainFragment.isEngineOnReady && fragment.isStartScan) {
                                if (nTimes++ >= 3) {
                                    break;
                                }
                                fragment.callback.wait(1000);
                            }
                        } catch (InterruptedException e) {
                        }
                        // The shared state is reset whether the wait ended early, timed out or was
                        // interrupted.
                        MainFragment.isEngineOnReady = true;
                        MainFragment.mCurrentStatus = 100;
                        fragment.isStartScan = false;
                    }
                    MainFragment.mUiHandler.sendEmptyMessage(8);
                }
                break;

            default:
                break;
        }

        // -1 is the idle message posted at the bottom of this method.
        if (msg.what == -1){
            Qlog.t(MainFragment.TAG, "[WorkHandler] MSG_WORKER_QUIT_LOOPER ");

            // check if handler thread will stop itself after 60 seconds idle
            synchronized (this) {
                // Returning after a quit keeps a new idle message from being posted to a looper
                // that has stopped.
                if (quitLooperIfNeedLocked()) {
                    return;
                }
            }
        }
        Qlog.i(MainFragment.TAG, "sendEmptyMessageDelayed MSG_WORKER_QUIT_LOOPER 60*1000");
        // Earlier idle messages are not removed, so several can be queued at once.
        sendEmptyMessageDelayed(-1, 60 * 1000);
    }

    // release the work handler thread when no work message is pending
    public boolean quitLooperIfNeedLocked() {
        boolean isReleased = false;
        boolean hasMoreMessage = false;

        // Only codes 0 to 3 count as pending work; queued -1 messages do not keep the thread
        // alive.
        for (int i = 0; i <= 3; i++) {
            if (hasMessages(i)) {
                hasMoreMessage = true;
                break;
            }
        }

        if (!hasMoreMessage) {
            if(fragment.mHandlerThread != null) {
                Looper mLooper = fragment.mHandlerThread.getLooper();
                if (mLooper != null) {
                    // quit drops any messages still queued, including other idle messages.
                    mLooper.quit();
                }
                // Clearing the reference leaves the fragment with no handler thread after the
                // looper quits.
                fragment.mHandlerThread = null;
            }

            System.gc();
            isReleased = true;
        }

        return isReleased;
    }
}
