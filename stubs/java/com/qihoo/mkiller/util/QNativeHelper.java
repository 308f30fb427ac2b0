/*
 * A stand-in for the app's native helper (a JNI library that is not part of the tree and can't be
 * had). It does the same jobs in Java where Java can: symlink test and process kill by name. The
 * black DNS list lives inside the native library, so no address is known to be black here, and
 * the native uninstall watcher (a forked native process) is not started.
 */
package com.qihoo.mkiller.util;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

public class QNativeHelper {

    private static QNativeHelper sInstance;

    public static synchronized QNativeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new QNativeHelper();
        }
        return sInstance;
    }

    private QNativeHelper() {
    }

    /**
     * 1 when the path itself is a symbolic link, 0 when it is not, -1 when it does not exist or
     * can't be examined.
     */
    public int isSymlink(String path) {
        if (path == null) {
            return -1;
        }
        try {
            Path p = Paths.get(path);
            if (Files.isSymbolicLink(p)) {
                return 1;
            }
            return Files.exists(p, LinkOption.NOFOLLOW_LINKS) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The black DNS list is inside the native library, so no address is reported black. */
    public boolean isBlackDns(String ip) {
        return false;
    }

    /** The native uninstall watcher can't run without its library; returns at once. */
    public void startWatcher() {
        Qlog.w("QNativeHelper", "uninstall watcher needs the native library; not started");
    }

    /** Kills the process with that name (/proc cmdline), as far as this app may kill it. */
    public void killProcess(String processName) {
        int pid = ProcessUtil.getPidByName(processName);
        if (pid > 0) {
            android.os.Process.killProcess(pid);
        }
    }
}
