package com.qihoo.mkiller.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Device identity as the reports use it.
 */
public class SystemUtils {

    /** The app's device id (IMEI when valid, else a prefixed fallback; see SysUtil.getDeviceId). */
    public static String getDeviceId(Context context) {
        return SysUtil.getDeviceId(context);
    }

    /** The phone's IMEI, or null when it can't be read. */
    public static String getImei(Context context) {
        return SysUtil.getIMEI(context);
    }

    /**
     * Whether the file is a 64-bit ELF: the ELF magic (0x7f 'E' 'L' 'F') followed by class byte 2
     * (ELFCLASS64). False for a 32-bit ELF, another file, or one that can't be read.
     */
    public static boolean isElf64(String path) {
        byte[] ident = new byte[5];
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            int n = 0;
            while (n < ident.length) {
                int r = in.read(ident, n, ident.length - n);
                if (r < 0) {
                    return false;
                }
                n += r;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return ident[0] == 0x7f && ident[1] == 'E' && ident[2] == 'L' && ident[3] == 'F' && ident[4] == 2;
    }
}
