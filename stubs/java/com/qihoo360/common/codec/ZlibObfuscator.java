/*
 * A stand-in for the maker's string obfuscator. The app uses it only to hide its own constants
 * (MainActivity decodes and logs one), and the project does not reveal hidden strings: this
 * stand-in decodes nothing and encodes nothing. Both calls give back an empty string.
 */
package com.qihoo360.common.codec;

public class ZlibObfuscator {

    /** Decodes nothing: always "". */
    public static String decodeString(String encoded) {
        return "";
    }

    /** Encodes nothing: always "". */
    public static String encodeString(String plain) {
        return "";
    }
}
