/*
 * Applies a reversible in-place XOR chain to byte arrays and rewrites whole files with it, and
 * also holds a small Base64 helper and a 32-character check. encodeFile and decodeFile read a file
 * through FileHelper, transform every byte with the fixed seed 'B', and write the result back to
 * the same path, so they must be paired with the same seed.
 */
package com.qihoo.mkiller.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CryptoHelper {

    /**
     * Changes src in place and returns it. Byte 0 becomes p0 ^ seed, and each later byte i becomes
     * p[i] ^ enc[i-1] ^ i ^ seed, where i counts only through its low 8 bits. A one-byte array
     * comes back unchanged, a null array or size 0 gives null, and size must not exceed
     * src.length.
     */
    public static byte[] encode(byte seed, byte[] src, int size) {
        if (src != null && size != 0) {
            for (int i = 0; i < size - 1;) {
                if (i == 0) {
                    src[i] = (byte) (((src[i] & ~0) ^ (i & ~0)) ^ seed);
                }
                src[i + 1] = (byte) ((src[i + 1] & ~0) ^ (src[i] & ~0));
                i++;
                src[i] = (byte) (((src[i] & ~0) ^ (i & ~0)) ^ seed);
            }
        } else {
            src = null;
        }
        return src;
    }

    /**
     * Undoes encode by walking from the end toward the front, so enc[i-1] is still in its encoded
     * form when byte i is restored: p[i] = enc[i] ^ i ^ seed ^ enc[i-1]. Byte 0 is then XORed with
     * the seed alone.
     */
    public static byte[] decode(byte seed, byte[] src, int size) {
        if (src != null && size != 0) {
            for (int i = size - 1; i > 0;) {
                src[i] = (byte) ((src[i] ^ i) ^ seed);
                src[i] = (byte) (src[i] ^ src[i - 1]);
                i--;
                if (i == 0) {
                    src[i] = (byte) ((src[i] ^ i) ^ seed);
                }
            }
        } else {
            src = null;
        }
        return src;
    }

    /**
     * Returns false for a null or missing path, an empty or unreadable file, or an IOException on
     * write.
     */
    public static boolean decodeFile(String src) {
        boolean ret = false;
        if (src != null && new File(src).exists()) {
            byte[] srcBin = FileHelper.readFromBinFile(src);
            if (srcBin != null && srcBin.length > 0) {
                byte[] dstBin = decode((byte) 'B', srcBin, srcBin.length);
                try {
                    FileHelper.writeBytesToFile(src, dstBin, false);
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean encodeFile(String src) {
        boolean ret = false;
        if (src != null && new File(src).exists()) {
            byte[] srcBin = FileHelper.readFromBinFile(src);
            if (srcBin != null && srcBin.length > 0) {
                byte[] dstBin = encode((byte) 'B', srcBin, srcBin.length);
                try {
                    FileHelper.writeBytesToFile(src, dstBin, false);
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Skips the first two characters before Base64-decoding the rest. The bytes are turned into a
     * String with the platform default charset, and input shorter than two characters throws.
     */
    public static String b64decode(String seed) {
        String dec = seed.substring(2);
        return new String(Base64.decode(dec, Base64.DEFAULT));
    }

    public static boolean isMd5(String s){
        // Requires exactly 32 ASCII letters or digits, and any letter is accepted, not only a–f.
        Pattern p = Pattern.compile("[0-9A-Za-z]{32}");
        Matcher m = p.matcher(s);
        return m.matches();
    }
}
