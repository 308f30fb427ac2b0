/*
 * Writes crash diagnostics into a directory under external storage. It saves either the last 1000
 * logcat lines, through a spawned logcat process, or a throwable's stack trace. Each dump gets a
 * base name from the current time to the second, with .log or .stack appended, so two stack traces
 * saved in the same second write to the same file and the later one replaces the earlier. Every
 * I/O failure is swallowed without notice.
 */
package _360Security;

import android.os.Environment;
import android.util.Log;

import com.qihoo360.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogger {
    public static final String CRASH_LOG_DIR = "360/CrashLog";
    private static final String TAG = CrashLogger.class.getSimpleName();

    public static File getCrashLogDir() {
        File logdir = new File(Environment.getExternalStorageDirectory(), CRASH_LOG_DIR);
        // The mkdirs result is ignored, so when storage is unavailable the directory may still be
        // missing and later writes into it fail silently.
        logdir.mkdirs();
        return logdir;
    }

    public static String newLogPath() {
        File file = new File(getCrashLogDir(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return file.getAbsolutePath();
    }

    public static void dumpLogcat() {
        String path = newLogPath();
        String logfilename = path + ".log";
        try {
            // The logcat process is started but not waited for, so the file may still be growing
            // after this method returns.
            Runtime.getRuntime().exec(new String[]{"logcat", "-t", "1000", "-v", "time", "-f", logfilename});
        } catch (IOException e) {
        }
    }

    public static void saveStackTrace(Throwable e) {
        String path = newLogPath();
        String file = path + ".stack";
        String stack = Log.getStackTraceString(e);
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(new File(file));
                fos.write(stack.getBytes());
                // A newline byte separates the trace from the fixed number written after it.
                fos.write(10);
                fos.write(String.valueOf(20200526).getBytes());
                fos.flush();
            } catch (IOException e2) {
            }
        } finally {
            IoUtils.silentlyClose(fos);
        }
    }
}
