package com.qihoo.mkiller.util;

import unnamed.HexUtil;

/**
 * Byte arrays as text.
 */
public class ByteConvertor {

    /** Lowercase hex, two digits per byte. */
    public static String toHex(byte[] data) {
        return HexUtil.toHexString(data);
    }
}
