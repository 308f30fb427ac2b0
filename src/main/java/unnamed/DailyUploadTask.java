/*
 * Background task that posts the SDK header to the upload URL at most once per local day. A file
 * lock named dailyUploadHeader keeps two runs from overlapping. Manual mode, safe mode or no
 * network skip the run. Otherwise the stored last-upload time and now are turned into day numbers
 * and compared. The stored time advances only on HTTP 200, so a failed post leaves the day open
 * for the next queued run.
 */
package unnamed;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.TimeZone;

import org.json.JSONObject;

final class DailyUploadTask extends BaseTask {
    DailyUploadTask() {
        super(false);
    }

    @Override  // unnamed.BaseTask
    public void execute() {
        FileLock dailyUpdateFileLock = null;
        try {
            dailyUpdateFileLock = FileLock.acquire(DailyUploadManager.appContext, "dailyUploadHeader");
            // When the lock is busy, another run is uploading, so this one logs and returns; the
            // outer finally still unlocks and closes the handle.
            if(dailyUpdateFileLock.isFree()) {
                boolean shouldDailyUpload = false;
                if(SdkConfig2.isManualMode(DailyUploadManager.appContext)) {
                    LogUtil2.logInfo("DailyUploadManager", "now is manual mode");
                } else if(SdkConfig2.isSafeMode(DailyUploadManager.appContext)) {
                    LogUtil2.logInfo("DailyUploadManager", "now is safe mode");
                } else if(!LogUtil2.isNetworkAvailable(DailyUploadManager.appContext)) {
                    LogUtil2.logInfo("DailyUploadManager", "network is not available");
                } else {
                    long lastDaliyUploadTime = PrefStore.getValue(null, DailyUploadManager.appContext, "KEY_LAST_UPLOAD_TIME", 0L);
                    // Adding the zone's raw offset before dividing by 86400000 ms makes days roll
                    // over at local standard-time midnight. Example: offset 28800000 and time
                    // 57600000 give (57600000+28800000)/86400000 = 1. A missing stored time
                    // defaults to 0, which maps to a long-past day, so the first run uploads.
                    String lastDaliyUploadDay = String.valueOf((lastDaliyUploadTime + ((long) TimeZone.getDefault().getRawOffset())) / 86400000L);
                    String currentDay = String.valueOf((System.currentTimeMillis() + ((long) TimeZone.getDefault().getRawOffset())) / 86400000L);
                    // True when the two day numbers differ, and only then is the upload allowed.
                    boolean dayChanged = !lastDaliyUploadDay.equals(currentDay) ? true : false;
                    LogUtil2.logInfo("DailyUploadManager", "isSameDay: " + String.valueOf(dayChanged));
                    shouldDailyUpload = dayChanged;
                }

                if(shouldDailyUpload) {
                    Context context = DailyUploadManager.appContext;
                    JSONObject headerJson = EventLogger.buildHeader(context, LogUtil2.getAppKey(context));
                    LogUtil2.logInfo("DailyUploadManager", "headerJson: " + headerJson.toString());
                    // The form body carries p, k set to the app key, and content set to the
                    // URL-encoded header JSON.
                    String postDataString = "p=spg&k=" + LogUtil2.getAppKey(DailyUploadManager.appContext) + "&content=" + LogUtil2.urlEncode(headerJson.toString());
                    HttpURLConnection conn = null;
                    try {
                        conn = LogUtil2.openConnection(ConfigStore2.UPLOAD_URL, "POST", postDataString, "UTF-8");
                        int statusCode = conn.getResponseCode();
                        if(statusCode != 200) {
                            throw new Exception("upload failed");
                        } else {
                            // The time is saved only after a 200, so a rejected post leaves today
                            // unmarked and a later trigger tries again.
                            PrefStore.putValue(DailyUploadManager.appContext, "KEY_LAST_UPLOAD_TIME", System.currentTimeMillis());
                        }
                    } catch (Throwable e2) {
                        LogUtil2.logError("DailyUploadManager", "readFromPath", e2);
                        // Rethrowing sends the failure to the outer catch, which logs it and
                        // returns, and the outer finally still releases the lock.
                        throw new Exception(e2);
                    } finally {
                        if(conn != null) {
                            try {
                                LogUtil2.closeQuietly(conn.getInputStream());
                            } catch (Throwable ignored) {
                            }
                        }
                        if(conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            } else {
                LogUtil2.logInfo("DailyUploadManager", "dailyUploadHeader is uploading  ");
                return;
            }
        } catch (Throwable e) {
            LogUtil2.logError("DailyUploadManager", "upload", e);
            return;
        } finally {
            // The null check covers acquire throwing before any lock was taken.
            if(dailyUpdateFileLock != null) {
                dailyUpdateFileLock.unlock();
                dailyUpdateFileLock.close();
            }
        }
    }

}
