/*
 * Another version's name for the app's logger: every call goes to com.qihoo.mkiller.util.Qlog
 * (info = i, error = e, debug = d, warn = w, trace = t, output = o).
 */
package unnamed;

import com.qihoo.mkiller.util.Qlog;

public class Logger {

    public static void info(String tag, String msg) {
        Qlog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Qlog.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Qlog.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Qlog.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Qlog.w(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Qlog.t(tag, msg);
    }

    public static void output(String tag, String msg) {
        Qlog.o(tag, msg);
    }
}
