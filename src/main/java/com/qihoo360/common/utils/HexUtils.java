package com.qihoo360.common.utils;

import unnamed.HexUtil;

/**
 * Byte arrays as hex text.
 */
public class HexUtils {

    /** Lowercase hex, two digits per byte. */
    public static String bytes2HexStr(byte[] data) {
        return HexUtil.toHexString(data);
    }
}
