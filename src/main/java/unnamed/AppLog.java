/*
 * Another version's name for the app's logger: every call goes to com.qihoo.mkiller.util.Qlog.
 */
package unnamed;

import com.qihoo.mkiller.util.Qlog;

public class AppLog {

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
}
