/*
 * Logs the calling thread's stack through Qlog.t, one frame per line.
 */
package com.qihoo.mkiller.util;

public class DebugUtil {

    private static final String TAG = DebugUtil.class.getSimpleName();

    private static final boolean DEBUG = true;


    public static void printTrace() {
        // Separator lines bracket the frames so one dump stands out among other log output.
        Qlog.t(TAG,
                "---------------------------------------------------------------------------------");
        Thread cur = Thread.currentThread();
        StringBuilder sb = new StringBuilder();
        // The thread id and name prefix each frame, so dumps from threads running at the same time
        // can be told apart.
        sb.append(cur.getId()).append("--").append(cur.getName());
        // The first frames listed are the stack-capturing calls and printTrace itself.
        for (StackTraceElement line : cur.getStackTrace()) {
            Qlog.t(TAG, sb.toString() + "->" + line.toString());
        }
        Qlog.t(TAG,
                "---------------------------------------------------------------------------------");
    }
}
