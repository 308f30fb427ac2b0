package com.qihoo.sdk.report.common;

import android.text.TextUtils;

public final class MidUtil {
    private MidUtil() {
    }

    /** The machine id sent to the servers: the MD5 of the device id ("" when it is unknown). */
    public static String toMid(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return Md5Util.md5(deviceId);
    }
}
