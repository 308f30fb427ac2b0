package com.qihoo.mkiller.util;

import unnamed.CryptoUtil;

/**
 * MD5 digests as lowercase hex text.
 */
public class SecurityUtil {

    public static String getMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        return CryptoUtil.md5Hex(data);
    }

    /** MD5 of the string's bytes; "" for null. */
    public static String getMD5(String text) {
        return CryptoUtil.md5HexOfString(text);
    }

    public static String getFileMD5(String path) {
        return Utils.getFileMD5(path);
    }
}
