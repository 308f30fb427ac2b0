package com.qihoo360.common.file;

import android.content.Context;

import com.qihoo.mkiller.util.Qlog;

import java.io.File;

/**
 * Loads the app's native libraries.
 */
public class NativeLoader {

    private static final String TAG = "NativeLoader";

    /** The path lib&lt;name&gt;.so would have in the app's native library directory. */
    public static String getLibraryPath(Context context, String name) {
        return new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name)).getAbsolutePath();
    }

    /**
     * Loads lib&lt;name&gt;.so; true when it is loaded. A library that is missing or doesn't fit
     * the device is logged and false returned.
     */
    public static boolean load(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Qlog.e(TAG, "cannot load " + name, t);
            return false;
        }
    }
}
