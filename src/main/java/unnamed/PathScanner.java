/*
 * Asks the cloud service for a verdict on a single file path, and falls back to the locally cached
 * record for that path when the device is offline or the query fails. The three query methods
 * follow one sequence: look up the cached ScanEntry, answer from the cache if offline and it
 * already reports risk, obtain a CloudQueryClient, wrap the path in a one-element FileStatusExtra
 * list, query, and map classify's verdict to a boolean, a level or a two-element array. Each
 * releases the client in a finally block, except real-time calls to queryPathResult. startUpload
 * hands batch uploading to UploadTask on a separate thread.
 */
package unnamed;

import com.qihoo.mkiller.app.App;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class PathScanner {

    private static final boolean DEBUG = false;

    /**
     * Verdict codes compared by the switch statements in the query methods.
     */
    private static final int RISK_SAFE = 0;
    private static final int RISK_RISKY = 1;
    private static final int RISK_UNKNOWN = 2;
    private static final int RISK_ERROR = 3;

    // Risky when the risk class is 600 or higher, or the level lies within 60..79.
    private static int classify(ScanResult paramScanResult) {
        // Because && binds tighter than ||, this reads riskClass >= 600 or (level >= 60 and level
        // <= 79): riskClass 500 with level 65 is risky, riskClass 500 with level 80 is safe, and
        // riskClass 650 is risky whatever the level.
        if (paramScanResult.riskClass >= 600 ||
                paramScanResult.fileInfo.level >= 60
                        && paramScanResult.fileInfo.level <= 79)
            return RISK_RISKY;
        return RISK_SAFE;
    }

    /**
     * Package-visible so UploadTask logs under the same tag.
     */
    static final String logTag = PathScanner.class.getSimpleName();

    /**
     * Returns true only when the path is judged risky, either by the cloud verdict or, when the
     * cloud can't answer, by a cached entry with a positive riskCount; any exception yields false.
     */
    public static boolean scanPath(String path) {
        ArrayList<FileStatusExtra> fileList = new ArrayList<FileStatusExtra>();
        ScanEntry scanEntry = new ScanEntry();
        CloudQueryClient cloudQueryClient = null;

        try {
            RecordCache recordCache = RecordCache.getInstance();
            // The branches below check scanEntry for null, so a path with no cached record simply
            // has no cached fallback.
            if (recordCache != null) scanEntry = recordCache.lookup(path);

            // Offline with a cached risky record: the answer comes from the cache and no client is
            // obtained.
            if (!DialogUtils.isNetworkAvailable(App.getContext()) && scanEntry != null  && scanEntry.riskCount > 0) {
                Logger.output(logTag, "V:R:" + scanEntry);
                return true;
            }
            cloudQueryClient = CloudQueryClient.obtain(App.getContext());
            // Level 1 is fixed here, whereas the other query methods pass the caller's pathLevel.
            FileInfo fileInfo = new FileInfo(path, 1, 0);
            ScanResult scanResult = new ScanResult(fileInfo);
            FileStatusExtra paramFileStatusExtra = new FileStatusExtra(scanResult);
            fileList.add(paramFileStatusExtra);

            // The verdict is read back from the same FileStatusExtra after the call; a return of 0
            // is treated as success and anything else as a failed network query.
            if (cloudQueryClient.query(fileList) == 0) {

                switch (classify(paramFileStatusExtra.scanResult))
                {
                case RISK_RISKY:
                    Logger.output(logTag, "V:R:" + paramFileStatusExtra.scanResult);
                    return true;
                }

                return false;
            }
            else {
                Logger.error(logTag, "Failed to net query : " + path);
                // On a failed query the cached record decides, so a path flagged earlier stays
                // flagged while the cloud is unreachable.
                if ((scanEntry != null) && (scanEntry.riskCount > 0)) {
                    Logger.output(logTag, "V:R:" + scanEntry);
                    return true;
                }

                return false;
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable(logTag, "", ex);
        } finally {
            // The empty catch keeps a failing release from replacing the returned value.
            try {
                cloudQueryClient.release();
            } catch (Exception ex) {
            }
        }

        return false;
    }

    /**
     * Maps the verdict to an int: 70 for risky, the cloud's own level for safe, -10 when the query
     * fails and no cached record exists, and 10 otherwise, including after any exception; for
     * example level 40 with riskClass 100 returns 40, while level 65 returns 70. Being static
     * synchronized, it shares the class lock with queryPathLevel, so the two never run at once.
     */
    public static synchronized int queryPathResult(String path, int pathLevel, boolean bRealTime) {
        ArrayList<FileStatusExtra> fileList = new ArrayList<FileStatusExtra>();
        ScanEntry scanEntry = new ScanEntry();
        CloudQueryClient cloudQueryClient = null;

        try {
            RecordCache recordCache = RecordCache.getInstance();
            if (recordCache != null) scanEntry = recordCache.lookup(path);

            if (!DialogUtils.isNetworkAvailable(App.getContext()) && scanEntry != null  && scanEntry.riskCount > 0) {
                Logger.output(logTag, "V:R:" + scanEntry);
                return 70;
            }
            cloudQueryClient = CloudQueryClient.obtain(App.getContext());

            FileInfo fileInfo = null;
            // If the FileInfo can't be built, a cached risky record still returns 70; otherwise
            // execution continues with fileInfo left null.
            try {
                fileInfo = new FileInfo(path, pathLevel, 0);
            }
            catch (IOException e) {
                fileInfo = null;
                if ((scanEntry != null) && (scanEntry.riskCount > 0)) {
                    Logger.output(logTag, "V:R:" + scanEntry);
                    return 70;
                }
            }

            ScanResult scanResult = new ScanResult(fileInfo);
            FileStatusExtra fileStatusExtra = new FileStatusExtra(scanResult);
            fileList.add(fileStatusExtra);

            Logger.error(logTag, "test path = " + path);
            if (cloudQueryClient.query(fileList) == 0) {
                switch (classify(fileStatusExtra.scanResult))
                {
                case RISK_SAFE:
                    return fileStatusExtra.scanResult.fileInfo.level;

                case RISK_RISKY:
                    Logger.output(logTag, "V:R:" + fileStatusExtra.scanResult);
                    return 70;
                }

                return 10;
            }
            else {
                Logger.error(logTag, "Failed to net query");
                if ((scanEntry != null) && (scanEntry.riskCount > 0)) {
                    Logger.output(logTag, "V:R:" + scanEntry);
                    return 70;
                }
                else if (scanEntry == null){
                    return -10;
                }

                return 10;
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable(logTag, "", ex);
        } finally {
            // The client is released only for non-real-time queries.
            if (!bRealTime) {
                try {
                    cloudQueryClient.release();
                } catch (Exception ex) {
                }
            }
        }

        return 10;
    }

    /**
     * Returns {verdict, level}: the first slot is 70 risky, 10 safe or -10 unknown, the second the
     * cloud level, 70 when risky, or -1 when the answer came from the cache alone. A safe cloud
     * answer at level 40 gives {10, 40}, an offline cached risky record {70, -1}, and a failed
     * query with no record {-10, -10}.
     */
    public static synchronized int[] queryPathLevel(String path, int pathLevel) {
        // Every return path assigns both slots, so the initial {-1, -1} never reaches a caller
        // unchanged.
        int[] paramLevel = new int[]{-1, -1};
        ArrayList<FileStatusExtra> fileList = new ArrayList<FileStatusExtra>();
        ScanEntry scanEntry = new ScanEntry();
        CloudQueryClient cloudQueryClient = null;
        try {

            RecordCache recordCache = RecordCache.getInstance();
            if (recordCache != null) scanEntry = recordCache.lookup(path);

            if (!DialogUtils.isNetworkAvailable(App.getContext()) && scanEntry != null  && scanEntry.riskCount > 0) {
                Logger.output(logTag, "V:R:" + scanEntry);
                paramLevel[0] = 70;
                paramLevel[1] = -1;

                return paramLevel;
            }
            cloudQueryClient = CloudQueryClient.obtain(App.getContext());

            FileInfo fileInfo = new FileInfo(path, pathLevel, 0);
            ScanResult scanResult = new ScanResult(fileInfo);
            FileStatusExtra fileStatusExtra = new FileStatusExtra(scanResult);
            fileList.add(fileStatusExtra);

            if (cloudQueryClient.query(fileList) == 0) {
                switch (classify(fileStatusExtra.scanResult))
                {
                case RISK_SAFE:
                    paramLevel[0] = 10;
                    paramLevel[1] = fileStatusExtra.scanResult.fileInfo.level;
                    break;

                case RISK_RISKY:
                    Logger.output(logTag, "V:R:" + fileStatusExtra.scanResult);
                    paramLevel[0]= 70;
                    paramLevel[1] = 70;
                    break;

                default:
                    paramLevel[0] = -10;
                    paramLevel[1] = -10;
                    break;
                }

            }
            else {
                Logger.error(logTag, "Failed to net query");
                if (scanEntry != null) {
                    if (scanEntry.riskCount > 0) {
                        Logger.output(logTag, "V:R:" + scanEntry);
                        paramLevel[0] = 70;
                        paramLevel[1] = -1;
                    }
                    else {
                        paramLevel[0] = 10;
                        paramLevel[1] = -1;
                    }
                }
                else {
                    paramLevel[0] = -10;
                    paramLevel[1] = -10;
                }
            }

            return paramLevel;
        } catch (Exception ex) {
            Logger.errorWithThrowable(logTag, "", ex);
        } finally {
            try {
                cloudQueryClient.release();
            } catch (Exception ex) {
            }
        }

        // Reached only after an exception, since the try block returns on every other path.
        paramLevel[0] = -10;
        paramLevel[1] = -10;

        return paramLevel;
    }

    /**
     * Scans each running app path from PackageUtil; the booleans are discarded, so only scanPath's
     * logging records risky paths.
     */
    public static void scanSavedPaths() {
        for (String s : (Collection<String>) PackageUtil.getRunningAppPaths(App.getContext(), true, true).values()) {
            scanPath(s);
        }
    }

    /**
     * Returns at once when offline; otherwise UploadTask runs on a new thread that is not joined,
     * so the caller never waits for the batch query or upload.
     */
    public static void startUpload() {

        if (!DialogUtils.isNetworkAvailable(App.getContext())) {
            return;
        }

        Thread uploadThread = new Thread(new UploadTask());
        uploadThread.start();
    }

}
