/*
 * Loads the native library bsunpack when the class is first used, and exposes fixed string
 * constants for the action and extra keys. The native unpack takes a context and a file name and
 * returns a long handle. close takes such a handle, so each unpack result should later be passed
 * to close.
 */
package com.qihoo.mkiller.util;

import android.content.Context;

public class BSUnpack {
    static {
        System.loadLibrary("bsunpack");
    }
    public static String BSCAN_ACTION_EXIT;
    public static String BSCAN_ACTION_ITEM;
    public static String BSCAN_EXTRA_FILENAME;
    public static String BSCAN_EXTRA_SHA1;
    public static String BSCAN_EXTRA_RESULT;
    public static String BSCAN_EXTRA_DATA;

    static {
        BSCAN_ACTION_EXIT = "b7cbe8d00c539a93555f9d76f08ef7a2fc523e7c";
        BSCAN_ACTION_ITEM = "7c3b128fcbd984cac7b3b50f3a5c4665ddc25b44";
        BSCAN_EXTRA_FILENAME = "73c6788548769ff7e14c39cd4511021e05999425";
        BSCAN_EXTRA_SHA1 = "952db663052edd9aafa8b904447f3bdfe0c936ea";
        BSCAN_EXTRA_RESULT = "abe1c6e22aaebc5952e9642f18302323b79c88ad";
        BSCAN_EXTRA_DATA = "b1a71635b0e54cad2ed6c3a2da422869ede53510";
    }

    public static native long unpack(Context context, String fileName);
    public static native void close(long bscan);
}
