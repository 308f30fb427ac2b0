package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Uncaught-exception handler, one for the process (QHStatAgent$18 installs it and sets context and
 * defaultHandler): writes the crash's stack trace to a file in the SDK's folder, then hands the
 * crash on to defaultHandler; reportFile later sends a kept crash as an error and deletes the file.
 */
public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler2 INSTANCE = new CrashHandler2();

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }

    private static File crashFile(Context context) {
        return new File(StorageUtil.getStorageDir(context) + "crash_" + LogUtil2.getAppId(context));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            FileOutputStream out = new FileOutputStream(crashFile(context));
            try {
                out.write(LogUtil2.getStackTrace(ex).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            LogUtil2.logError("CrashHandler", "save", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public void reportFile(Context context) {
        File file = crashFile(context);
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            String trace;
            try {
                trace = LogUtil2.readStream(in, "UTF-8");
            } finally {
                in.close();
            }
            QHStatAgent.onError(context, trace, "crash");
            StorageUtil.deleteFile(file);
        } catch (Throwable e) {
            LogUtil2.logError("CrashHandler", "reportFile", e);
        }
    }
}
