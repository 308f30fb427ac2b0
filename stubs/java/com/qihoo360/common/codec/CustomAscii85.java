/*
 * A stand-in for the maker's custom Ascii85 codec. The scan engine uses it only to unhide its own
 * exclude list (FileScanTask option "102"), and the project does not reveal hidden strings: this
 * stand-in decodes nothing and always gives back an empty string, so the engine answers that
 * option as an invalid argument.
 */
package com.qihoo360.common.codec;

public class CustomAscii85 {

    /** Decodes nothing: always "". */
    public static String decodeString(String encoded) {
        return "";
    }
}
