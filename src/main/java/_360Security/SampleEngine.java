/*
 * Implements the engine interface as an uploader that sends files to a cloud service through
 * SampleDetector, reusing one lazily created cloud client across scans. Options arrive via
 * setOption into a map that scanFile later copies onto each detector. Option 1000 also sets the
 * client timeout, which is read only when the client is created. A typical sequence is init, then
 * scan over a list of ScanResult objects, then uninit. stop may be called from another thread
 * during scan to end the loop and cancel the client, and getState reports engineState.
 */
package _360Security;

import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.CloudHttpClient;
import com.qihoo.security.engine.cloudscan.ICloudHttpClient;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.SampleDetector;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.file.FileUtils;
import com.qihoo360.common.net.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SampleEngine implements IEngineBase {
    private static final String CLASS_NAME = SampleEngine.class.getSimpleName();
    private final Context context;
    /**
     * 0 after construction or uninit, 1 after init, reset or a finished scan, 2 while scanning, 3
     * after stop; volatile so a change made by stop on another thread is seen by scan.
     */
    private volatile int engineState = 0;
    private volatile boolean stopRequested = false;
    /**
     * Passed to CloudHttpClient at creation and replaced only by a positive numeric value of
     * option 1000.
     */
    private int cloudTimeoutMillis = 3000;
    /**
     * Raw option strings by key; a later setOption call with the same key overwrites the earlier
     * value.
     */
    private final HashMap options = new HashMap();
    private ICloudHttpClient cloudClient;
    private static final String TEMP_DIR_PATH = "360/.Tmp";

    public SampleEngine(Context context) {
        this.context = context;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public String getName(int i) {
        return "Sample";
    }

    @Override
    public int setOption(int i, String key, String value) {
        // Every key, including 1000, is stored before parsing, so a non-numeric timeout stays in
        // the map while cloudTimeoutMillis is unchanged; the int argument is ignored and 0 is
        // always returned.
        options.put(key, value);
        if ("1000".equals(key) && value != null) {
            parseTimeout(value);
        }
        return 0;
    }

    @Override
    public String getGlobalStatistics(String statType) {
        return null;
    }

    @Override
    public IBinder createSingleSubEngine(int engineType) {
        return null;
    }

    @Override
    public int preload(int flags) {
        // Removes leftover temp files from earlier uploads; a delete failure is ignored and
        // preload still returns 0.
        File tempDir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR_PATH);
        if (tempDir.exists()) {
            try {
                FileUtils.deleteDirectory(tempDir);
            } catch (IOException ignored) {
            }
        }
        return 0;
    }

    @Override
    public int unload(int flags) {
        return 0;
    }

    @Override
    public int init(int flags) {
        engineState = 1;
        stopRequested = false;
        return 0;
    }

    @Override
    public int uninit(int flags) {
        engineState = 0;
        // Cancels any pending request before shutting the client down; nulling it makes the next
        // scan build a new client with the current timeout.
        if (cloudClient != null) {
            cloudClient.Cancel();
            cloudClient.shutdown();
            cloudClient = null;
        }
        return 0;
    }

    @Override
    public int reset(int flags) {
        engineState = 1;
        stopRequested = false;
        return 0;
    }

    @Override
    public int update(int updateType, int flags, String arg) {
        return 0;
    }

    @Override
    public void cleanup(ScanResult result) {
    }

    @Override
    public int preScan(int flags, ScanResult result) {
        // Marks the result with state 13 and returns 1 without looking at the file.
        result.state = 13;
        return 1;
    }

    @Override
    public int scan(int flags, List results) {
        // Created lazily, so a timeout set before the first scan after init or uninit is used.
        if (cloudClient == null) {
            cloudClient = new CloudHttpClient(context, cloudTimeoutMillis);
        }
        engineState = 2;
        // Paths under /system are skipped unless option 702 is exactly "1"; a missing or any other
        // value skips them.
        boolean skipSystemFiles = "1".equals(options.get("702")) ? false : true;
        boolean anyUploaded = false;
        // Clears a stop issued before this scan, so only a stop arriving during the loop ends it
        // early.
        stopRequested = false;
        for (Object item : results) {
            if (stopRequested) {
                break;
            }
            ScanResult scanResult = (ScanResult) item;
            if (!skipSystemFiles || !scanResult.fileInfo.filePath.startsWith("/system")) {
                // anyUploaded turns true once any single file uploads and stays true for the rest
                // of the loop.
                anyUploaded = scanFile(scanResult.fileInfo) | anyUploaded;
            }
        }
        // Shares the lock with stop, so a stop arriving as the loop ends is not overwritten by the
        // return to state 1.
        synchronized (this) {
            if (!stopRequested) {
                engineState = 1;
            }
        }
        // Every result gets the same flag: with three files of which one uploaded, all three are
        // marked true. Once stop has set state 3, the remaining results are left unmarked.
        for (Object item : results) {
            if (engineState == 3) {
                break;
            }
            ((ScanResult) item).fileInfo.uploadSuccess = anyUploaded;
        }
        // Returns 0 if any file uploaded, otherwise a negative error code, which an empty or fully
        // skipped list also gets.
        return anyUploaded ? 0 : -2147467259;
    }

    @Override
    public int stop(int flags) {
        // Sets state and flag together under the lock scan uses, then cancels the client outside
        // the lock so a pending request can be cancelled.
        synchronized (this) {
            engineState = 3;
            stopRequested = true;
        }
        if (cloudClient != null) {
            cloudClient.Cancel();
        }
        return 0;
    }

    @Override
    public int process(int flags, ScanResult result) {
        // process, backup and finish all return this same negative code without doing any work.
        return -2147467263;
    }

    @Override
    public int backup(int flags, ScanResult result, IRestoreManager restoreManager) {
        return -2147467263;
    }

    @Override
    public int finish(int flags) {
        return -2147467263;
    }

    @Override
    public int getState(int flags) {
        return engineState;
    }

    /**
     * Returns true only when the detector's upload returns 0. No detector is created when external
     * storage is not mounted, when Wi-Fi is off for any type other than 6, or for an installed
     * type-1 file whose path ends in .zip.
     */
    private boolean scanFile(FileInfo fileInfo) {
        String filePath = fileInfo.filePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        if (fileInfo.fileType != 6 && !NetworkUtil.isWifiConnected(context)) {
            return false;
        }
        if (fileInfo.fileType == 1 && fileInfo.apkInfo != null && fileInfo.apkInfo.isInstalled && filePath.endsWith(".zip")) {
            return false;
        }
        boolean success = false;
        SampleDetector detector = new SampleDetector();
        if (detector.init(filePath) == 0) {
            detector.setCloudClient(cloudClient);
            detector.setOption("9", String.valueOf(NetworkUtil.getConnectionType(context)));
            // Only types 1, 2, 5 and 6 go on to upload, each adding its own type-specific options
            // first.
            switch (fileInfo.fileType) {
                case 1: {
                    String hash = (String) options.get("801");
                    if (!TextUtils.isEmpty(hash)) {
                        detector.setOption("801", hash);
                    }
                    break;
                }
                case 6: {
                    detector.setOption("804", "7");
                    String value = (String) options.get("814");
                    if (!TextUtils.isEmpty(value)) {
                        detector.setOption("814", value);
                    }
                    break;
                }
                case 2: {
                    String hash = (String) options.get("801");
                    if (!TextUtils.isEmpty(hash)) {
                        detector.setOption("801", hash);
                    }
                    detector.setOption("804", "5");
                    break;
                }
                case 5: {
                    break;
                }
                default:
                    // An unknown file type releases the initialized detector and returns here.
                    detector.release();
                    return false;
            }
            // Copies each shared option whose value is non-empty; missing or empty values are left
            // unset on the detector.
            for (String key : NetQuery.COMMON_OPTIONS) {
                String value = (String) options.get(key);
                if (!TextUtils.isEmpty(value)) {
                    detector.setOption(key, value);
                }
            }
            // mkdirs recreates the temp directory that preload may have deleted, and the detector
            // receives its path in option 805.
            File tempDir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR_PATH);
            tempDir.mkdirs();
            detector.setOption("805", tempDir.getAbsolutePath());
            String hash = (String) options.get("802");
            if (!TextUtils.isEmpty(hash)) {
                detector.setOption("802", hash);
            }
            // A stop requested during the scan skips the upload, but the detector is still
            // released below.
            if (!stopRequested && detector.upload() == 0) {
                // For type 5, a successful upload also clears the crash log directory; a delete
                // error is ignored.
                if (fileInfo.fileType == 5) {
                    try {
                        FileUtils.deleteDirectory(CrashLogger.getCrashLogDir());
                    } catch (IOException ignored) {
                    }
                }
                success = true;
            }
            detector.release();
            // Type-5 files are deleted once the detector was initialized and the type accepted,
            // whether or not the upload succeeded.
            if (fileInfo.fileType == 5) {
                new File(filePath).delete();
            }
        }
        return success;
    }

    private void parseTimeout(String timeoutStr) {
        try {
            // A zero, negative or non-numeric value keeps the previous timeout; "5000" sets it to
            // 5000.
            int timeout = Integer.valueOf(timeoutStr).intValue();
            if (timeout > 0) {
                cloudTimeoutMillis = timeout;
            }
        } catch (NumberFormatException ignored) {
        }
    }
}
