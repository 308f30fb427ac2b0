package com.qihoo.sdk.report.common;

import java.security.MessageDigest;

public final class Md5Util {
    private Md5Util() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; null input gives null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
