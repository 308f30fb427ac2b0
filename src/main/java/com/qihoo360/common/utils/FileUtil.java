package com.qihoo360.common.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class FileUtil {

    /** Closes c, ignoring null and any failure. */
    public static void silentlyClose(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
