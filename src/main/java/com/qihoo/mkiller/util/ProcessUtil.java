package com.qihoo.mkiller.util;

import java.io.File;

/**
 * Looks processes up by name in /proc.
 */
public class ProcessUtil {

    /**
     * The pid of the first process whose command line (/proc/[pid]/cmdline up to its first NUL)
     * equals name, or -1 when none does or /proc can't be read.
     */
    public static int getPidByName(String name) {
        if (name == null) {
            return -1;
        }
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return -1;
        }
        for (File entry : entries) {
            String dirName = entry.getName();
            if (!isNumber(dirName)) {
                continue;
            }
            String cmdline = SysUtil.readProcFile("/proc/" + dirName + "/cmdline");
            if (name.equals(cmdline.trim())) {
                return Integer.parseInt(dirName);
            }
        }
        return -1;
    }

    private static boolean isNumber(String s) {
        if (s.length() == 0 || s.length() > 9) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
