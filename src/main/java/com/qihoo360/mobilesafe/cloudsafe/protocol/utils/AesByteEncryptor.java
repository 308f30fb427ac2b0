/*
 * Encrypts and decrypts byte arrays with AES. The key is given either as raw bytes or as a string
 * whose bytes become the key. The string overloads convert the key and pass it to the byte-array
 * overloads. Every method returns null for a null argument or for any failure, instead of
 * throwing.
 */
package com.qihoo360.mobilesafe.cloudsafe.protocol.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密工具类
 */
public class AesByteEncryptor {

    /**
     * 利用自定义的key加密数据
     * 
     * @param keyStr
     * @param plainData
     * @return
     */
    public static byte[] encryptDataWithSpecKey(String keyStr, byte[] plainData) {
        if (null == keyStr || null == plainData) {
            return null;
        }

        // 获得密钥
        byte[] key = keyStr.getBytes();

        return encryptDataWithSpecKey(key, plainData);
    }

    /**
     * 利用自定义的key加密数据
     * 
     * @param key
     * @param plainData
     * @return
     */
    public static byte[] encryptDataWithSpecKey(byte[] key, byte[] plainData) {
        if (null == key || null == plainData) {
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        try {
            // The bare "AES" transformation uses the provider's default mode and padding, so data
            // must be decrypted through the same transformation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(plainData);
            return encrypted;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        } catch (Exception e) {
        }

        // Reached when init rejects the key, for example a 10-byte key, or when doFinal fails.
        return null;
    }

    /**
     * 利用key解密数据
     * 
     * @param keyStr
     * @param originData
     * @return
     */
    public static byte[] decryptDataWithSpecKey(String keyStr, byte[] originData) {
        if (null == keyStr || null == originData) {
            return null;
        }

        // 获得密钥
        byte[] keyData = keyStr.getBytes();

        return decryptDataWithSpecKey(keyData, originData);

    }

    /**
     * 利用key解密数据
     * 
     * @param key
     * @param originData
     * @return
     */
    public static byte[] decryptDataWithSpecKey(byte[] key, byte[] originData) {
        // 解密数据
        byte[] decryptData = null;
        if (null == key || null == originData) {
            return null;
        }
        // AES解密
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // 用密钥初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // A wrong key usually fails here as a padding error, which is caught and leaves
            // decryptData null.
            decryptData = cipher.doFinal(originData);
        } catch (Exception e) {
        }

        return decryptData;
    }
}
