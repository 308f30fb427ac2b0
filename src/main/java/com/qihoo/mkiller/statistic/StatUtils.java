/*
 * Keeps two scan-result logs in the app's files directory. initStatistics deletes both;
 * logUnknown30 writes the path of each result at level 30 or 70, followed by a colon, into u3.log;
 * logUnknown40 writes level 40 paths, one per line, into u4.log. Write failures are logged and
 * swallowed.
 */
package com.qihoo.mkiller.statistic;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.FileHelper;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.io.IOException;

public class StatUtils {

    public final static String UNK30_FILE = "u3.log";
    public final static String UNK40_FILE = "u4.log";
    private final static String TAG = StatUtils.class.getSimpleName();

    public static void initStatistics() {
        // getFileStreamPath resolves into the same files directory that the log methods build from
        // getFilesDir, so these are the files they write.
        File u3 = App.getAppCtx().getFileStreamPath(UNK30_FILE);
        if (u3.exists()) {
            u3.delete();
        }
        File u4 = App.getAppCtx().getFileStreamPath(UNK40_FILE);
        if (u4.exists()) {
            u4.delete();
        }
    }

    public static void logUnknown30(ScanResult result) {
        String filesPath = App.getAppCtx().getApplicationContext().getFilesDir()
                + "/" + UNK30_FILE;
        if (result.fileInfo.level == 30 || result.fileInfo.level == 70) {
            try {
                FileHelper.writeStringToFile(filesPath, result.fileInfo.filePath + ":", true);
            } catch (IOException e) {
                Qlog.e(TAG, "", e);
            }
        }
    }

    public static void logUnknown40(ScanResult result) {
        String filesPath = App.getAppCtx().getApplicationContext().getFilesDir()
                + "/" + UNK40_FILE;

        if (result.fileInfo.level == 40) {
            try {
                FileHelper.writeStringToFile(filesPath, result.fileInfo.filePath + "\n", true);
            } catch (IOException e) {
                Qlog.e(TAG, "", e);
            }
        }
    }

}
