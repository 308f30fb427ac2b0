package com.qihoo360.common.file;

import android.content.Context;

import com.qihoo.mkiller.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Storage roots and directory removal.
 */
public class FileUtils {

    /** The roots of all storage volumes the app can reach, primary first. */
    public static ArrayList<String> getInternalAndExternalStoragePath(Context context) {
        return Utils.getInternalAndExternalSDPath(context);
    }

    /** Deletes the directory with everything in it; true when it is gone. */
    public static boolean deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
