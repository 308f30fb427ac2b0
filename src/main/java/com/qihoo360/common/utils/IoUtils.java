package com.qihoo360.common.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    /** Closes c, ignoring null and any failure. */
    public static void silentlyClose(Closeable c) {
        FileUtil.silentlyClose(c);
    }
}
