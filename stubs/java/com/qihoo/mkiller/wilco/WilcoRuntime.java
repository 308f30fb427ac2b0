/*
 * A stand-in for com.qihoo.mkiller.wilco.WilcoRuntime, the app's root runtime (a jar the app runs
 * as root through app_process, with native helpers), which can't be had: this host is not rooted.
 * It reports what the runtime reports when it could not be started as root: checkRoot is false,
 * it lists no processes, and every root operation fails with last error "no root".
 */
package com.qihoo.mkiller.wilco;

public class WilcoRuntime {
    private static final String ERROR_NO_ROOT = "no root";
    private static final WilcoRuntime sInstance = new WilcoRuntime();

    private String lastError = "";

    public static WilcoRuntime getInst() {
        return sInstance;
    }

    private int fail() {
        this.lastError = ERROR_NO_ROOT;
        return -1;
    }

    /** Starts the runtime as root from the given jar; without root it does not start. */
    public void startRootImmediately(String jarPath) {
        fail();
    }

    public boolean checkRoot() {
        return false;
    }

    /** Checks the system partition after a fix; nothing to check without root. */
    public void checkSystem() {
    }

    /** Ends the root runtime; none is running. */
    public void suicide() {
    }

    public boolean exec(String cmd) {
        fail();
        return false;
    }

    /** Process ids separated by '|'; the runtime lists none without root. */
    public String get_pid_list() {
        return "";
    }

    /** Files a process runs, separated by '|'; none without root. */
    public String get_elf_or_package_by_pid(String pid) {
        return "";
    }

    public void kill_by_pid(String pid) {
        fail();
    }

    public void rmFileEx(String path) {
        fail();
    }

    public void overwriteFile(String path, String newContentPath) {
        fail();
    }

    public void disablePackage(String packageName) {
        fail();
    }

    public void reboot(String reason) {
        fail();
    }

    public int fixboot(String path) {
        return fail();
    }

    public int fixLibCake(String dummyPath, String path) {
        return fail();
    }

    public int uninstall3(String path, String packageName, long flags) {
        return fail();
    }

    public int uninstall4(String path, String packageName, long flags) {
        return fail();
    }

    public String get_last_error() {
        return this.lastError;
    }
}
