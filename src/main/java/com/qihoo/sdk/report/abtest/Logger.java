package com.qihoo.sdk.report.abtest;

import android.util.Log;

/** The A/B part's log; debug, info and trace lines only while debugEnabled. */
public final class Logger {
    static final String TAG = "ABTest";
    public static volatile boolean debugEnabled = false;

    private Logger() {
    }

    public static void debug(String msg) {
        if (debugEnabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(Throwable t, String format, Object... args) {
        if (debugEnabled) Log.d(TAG, String.format(format, args), t);
    }

    public static void debugFormat(Throwable t, String format, Object... args) {
        if (debugEnabled) Log.d(TAG, String.format(format, args), t);
    }

    public static void info(String msg) {
        if (debugEnabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    /** A call trace; t (when given) shows where it came from. */
    public static void trace(Throwable t, String format, Object... args) {
        if (debugEnabled) Log.v(TAG, String.format(format, args), t);
    }
}
