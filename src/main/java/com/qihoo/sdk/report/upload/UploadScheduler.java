package com.qihoo.sdk.report.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.DateStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.ReportHeader;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.config.ConfigLoader;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.store.ReportStore;
import com.qihoo.sdk.report.watch.WatchManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Uploads the stored records: periodically, every report interval (ConfigStore, level L5; the
 * first pass comes when an interval has passed since the last one, which is kept across restarts),
 * and at once when asked (new session, policy 1, urgent records, QHStatAgent.upload). Uploads
 * run one at a time; a pass sends batches until the store is empty, at most three. It also holds the
 * steps of the daily alive report that SurvivalService runs (AppActiveUploadTask).
 */
public final class UploadScheduler {
    private static ScheduledExecutorService timer;
    private static ScheduledFuture periodic;
    private static Context startedFor;
    private static ExecutorService uploader;
    private static Future instant;

    private UploadScheduler() {
    }

    private static synchronized ExecutorService uploader(Context context) {
        if (uploader == null || uploader.isShutdown()) {
            WatchManager.getInstance(context);
            uploader = WatchManager.wrapExecutor(Executors.newSingleThreadExecutor());
        }
        return uploader;
    }

    public static synchronized void start(final Context context) {
        final Context appContext = ConfigStore.getAppContext(context);
        // A new Application is a new process: its schedule starts afresh, as QHStatAgent.init does.
        if (timer != null && startedFor != appContext) {
            timer.shutdownNow();
            periodic = null;
        }
        if (periodic != null && !periodic.isCancelled()) {
            return;
        }
        startedFor = appContext;
        long interval = ConfigStore.getReportInterval(appContext, QHStatAgent.DataUploadLevel.L5);
        if (interval <= 0) {
            return;
        }
        long last = SharedPrefs.getLong(appContext, null, "last_upload_tick", 0L);
        long span = Math.abs(System.currentTimeMillis() - last) / 1000L;
        long first = span >= interval ? 0L : interval - span;
        WatchManager.getInstance(appContext);
        timer = WatchManager.wrapScheduled(Executors.newSingleThreadScheduledExecutor());
        periodic = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtil2.log("Timer", "tick");
                // queued behind the records the SDK's executor is storing (the first pass comes as init runs there)
                EventReporter.getExecutor(appContext).execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadNow(appContext, false);
                    }
                });
            }
        }, first, interval, TimeUnit.SECONDS);
    }

    public static synchronized void uploadNow(Context context, final boolean force) {
        final Context appContext = ConfigStore.getAppContext(context);
        // Passes queue on the one upload thread; a pass that finds nothing stored returns at once.
        instant = uploader(appContext).submit(new Runnable() {
            @Override
            public void run() {
                uploadPending(appContext, force);
            }
        });
    }

    public static synchronized void cancelInstant(Context context) {
        if (instant != null && !instant.isDone()) {
            instant.cancel(false);
        }
    }

    /**
     * One pass. Without a network (unless forced) or in safe mode the records stay stored; a failed
     * upload marks QHStatAgent's upload as failed, so the next connection retries.
     */
    static boolean uploadPending(Context context, boolean force) {
        try {
            if (QHConfig.isSafeModel(context)) {
                LogUtil2.log("Upload", "safe mode, records kept");
                return false;
            }
            if (!force && !LogUtil2.isNetworkAvailable(context)) {
                QHStatAgent.setUploadFailed(true);
                return false;
            }
            SharedPrefs.putLong(context, "last_upload_tick", System.currentTimeMillis());
            ConfigLoader.load(context);
            if (!ReportDispatcher.isReady(context)) {
                return false;
            }
            ReportStore store = ReportDispatcher.store;
            for (int i = 0; i < 3; i++) {
                byte[] data = store.readPendingData(context);
                if (data == null) {
                    break;
                }
                JSONObject batch = new JSONObject(new String(data, "UTF-8"));
                if (!NetworkUploader.upload(context, batch)) {
                    QHStatAgent.setUploadFailed(true);
                    return false;
                }
                store.clear();
            }
            SharedPrefs.takeFlag(context, "L9");
            QHStatAgent.setUploadFailed(false);
            return true;
        } catch (Throwable e) {
            LogUtil2.logError("Upload", "uploadPending", e);
            QHStatAgent.setUploadFailed(true);
            return false;
        }
    }

    // ---- the alive report ----

    private static Context activeContext;

    /** Takes the SDK's context for the steps below. */
    static void prepare() {
        activeContext = ConfigStore.getContext();
    }

    /** Records that a failed upload left in the store wait to be sent again. */
    static boolean isRetainDue() {
        return QHStatAgent.isUploadFailed();
    }

    /** The retained records are sent from here: a pass already queued for them is dropped. */
    static void prepareRetain() {
        cancelInstant(activeContext);
    }

    /** Sends the retained records on the upload thread and waits for that pass. */
    static void uploadRetain() throws Exception {
        uploader(activeContext).submit(new Runnable() {
            @Override
            public void run() {
                uploadPending(activeContext, false);
            }
        }).get();
    }

    static synchronized boolean isUploadInProgress() {
        return instant != null && !instant.isDone();
    }

    static void uploadPending() {
        uploadNow(activeContext, false);
    }

    /** Once a day, outside manual and safe mode, with a network. */
    static boolean isDailyUploadDue() {
        return !QHConfig.isManualMode(activeContext) && LogUtil2.canUpload(activeContext)
                && DateStore.isDateChanged(activeContext, DateStore.DateKey.LastSendDate.name());
    }

    static boolean hasReadPhonePermission() {
        return activeContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Posts the alive report (app key and common header) to url; a 200 answer marks today's as sent. */
    static void uploadEvent(String url) {
        HttpURLConnection conn = null;
        try {
            String key = LogUtil2.getAppKey(activeContext);
            String header = ReportHeader.createHeader(activeContext, key).toString();
            conn = LogUtil2.openConnection(url, "POST", "k=" + LogUtil2.urlEncode(key) + "&content=" + LogUtil2.urlEncode(header), "UTF-8");
            if (conn.getResponseCode() == 200) {
                DateStore.markDate(activeContext, DateStore.DateKey.LastSendDate.name());
            }
        } catch (Throwable e) {
            LogUtil2.logError("AppActiveManager", "uploadEvent", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
