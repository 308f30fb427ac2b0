package com.qihoo.sdk.report.store;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.StorageUtil;
import com.qihoo.sdk.report.config.ControlFlag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the records not uploaded yet in a file of the SDK's folder, one JSON record a line:
 * {"c": kind, "l": level, "d": record}. Kinds: "event", "exception", "terminate", "social", "session"
 * (the header saved when a session starts, type 3) and "page" (timed records of type 0).
 * readPendingData moves the kept records aside ("sending") and returns them as one batch,
 * {kind: [records...]}; clear drops the batch once the server took it. A batch that was not taken
 * stays and is read again first, so records survive failed uploads and restarts.
 */
final class FileReportStore implements ReportStore {
    /** When this many bytes wait, new records are dropped until an upload succeeds. */
    static final long MAX_BYTES = 2L * 1024 * 1024;

    private final Context context;

    FileReportStore(Context context) {
        this.context = ConfigStore.getAppContext(context);
    }

    private File pendingFile(String app) {
        return new File(StorageUtil.getStorageDir(ConfigStore.getAppContext(context)) + "QHA_REPORT_" + app);
    }

    private File sendingFile(String app) {
        return new File(StorageUtil.getStorageDir(ConfigStore.getAppContext(context)) + "QHA_REPORT_" + app + ".sending");
    }

    private synchronized void append(String app, String kind, JSONObject record, DataUploadLevel level) {
        if (record == null) {
            return;
        }
        try {
            File file = pendingFile(TextUtils.isEmpty(app) ? "default" : app);
            if (file.length() > MAX_BYTES) {
                LogUtil2.logWarn("QHStore", "store full, record dropped: " + kind);
                return;
            }
            JSONObject line = new JSONObject();
            line.put("c", kind);
            line.put("l", level == null ? DataUploadLevel.L5.name() : level.name());
            line.put("d", record);
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write((line.toString() + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            LogUtil2.logError("QHStore", "append", e);
        }
    }

    @Override
    public void reportTyped(Context context, String app, String str, JSONObject event, DataUploadLevel level) {
        append(app, str, event, level);
    }

    @Override
    public void reportTypedDetail(Context context, String app, String str, String eventDetail, JSONObject event, DataUploadLevel level) {
        try {
            if (event != null && eventDetail != null) {
                event.put("session", eventDetail);
            }
        } catch (Throwable e) {
        }
        append(app, str, event, level);
    }

    @Override
    public void reportTimed(Context context, String app, JSONObject event, long time, DataUploadLevel level) {
        append(app, time == 3L ? "session" : "page", event, level);
    }

    @Override
    public synchronized byte[] readPendingData(Context ctx) {
        String app = LogUtil2.getAppId(ctx);
        if (TextUtils.isEmpty(app)) {
            app = "default";
        }
        File sending = sendingFile(app);
        File pending = pendingFile(app);
        if (!sending.exists() && pending.exists() && pending.length() > 0) {
            if (!pending.renameTo(sending)) {
                return null;
            }
        }
        if (!sending.exists()) {
            return null;
        }
        try {
            JSONObject batch = new JSONObject();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sending), "UTF-8"));
            int count = 0;
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    try {
                        JSONObject record = new JSONObject(line);
                        String kind = record.getString("c");
                        JSONArray list = batch.optJSONArray(kind);
                        if (list == null) {
                            list = new JSONArray();
                            batch.put(kind, list);
                        }
                        list.put(record.getJSONObject("d"));
                        count++;
                    } catch (Throwable bad) {
                        LogUtil2.logError("QHStore", "bad record", bad);
                    }
                }
            } finally {
                reader.close();
            }
            if (count == 0) {
                StorageUtil.deleteFile(sending);
                return null;
            }
            return batch.toString().getBytes("UTF-8");
        } catch (Throwable e) {
            LogUtil2.logError("QHStore", "readPendingData", e);
            return null;
        }
    }

    /** The remote URL, when it is an http(s) address, becomes the upload address. */
    @Override
    public void setConfig(Context context, String app, String str) {
        if (str != null && str.startsWith("http")) {
            ConfigStore.reportUrl = str;
        }
    }

    @Override
    public boolean canReport(Context context) {
        return !QHConfig.isSafeModel(context) && LogUtil2.isNetworkAvailable(context);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void setControlFlag(Context context, String app, ControlFlag flag) {
        if (flag != null) {
            ConfigStore.setControlFlag(context, flag._number);
        }
    }

    /** Records are written as they come, so nothing waits in memory. */
    @Override
    public void flush() {
    }

    /** Drops the batch last returned by readPendingData: the server took it. */
    @Override
    public synchronized void clear() {
        String app = LogUtil2.getAppId(context);
        StorageUtil.deleteFile(sendingFile(TextUtils.isEmpty(app) ? "default" : app));
    }
}
