package com.qihoo.sdk.qhdeviceid;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the device id files: AES-128/CBC with PKCS5 padding, key and IV taken from the
 * first 16 bytes of the given key text. decrypt reads back what encrypt wrote; it throws on data
 * that is not such a file.
 */
final class Crypto {
    private Crypto() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = new byte[16];
        byte[] src = key.getBytes("UTF-8");
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }

    static byte[] encrypt(String key, String data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
    }

    static String decrypt(String key, byte[] data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
    }
}
