package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files: the app's private files folder plus ConfigStore.persistencePath.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** The storage folder, ending with a separator; it is created when missing. */
    public static String getStorageDir(Context context) {
        File dir = new File(context.getFilesDir(), ConfigStore.persistencePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean deleteFile(File file) {
        try {
            return file != null && file.exists() && file.delete();
        } catch (Throwable e) {
            LogUtil2.logError("StorageUtil", "deleteFile", e);
            return false;
        }
    }
}
