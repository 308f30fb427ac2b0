/*
 * Computes MD5 digests of byte arrays, strings, files and streams, as raw bytes or hex text, and
 * encrypts or decrypts strings and files with DES. The string and file DES methods derive the key
 * by hashing the key string with md5, and DESKeySpec uses the first eight of those sixteen bytes.
 * Ciphertext is exchanged as hex text through HexUtil. File encryption handles 63-byte chunks one
 * at a time, so desDecryptFile must read the hex output back in matching pieces. Most failures are
 * swallowed and come back as null or empty results.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
* Utility methods for MD5 digests and DES encryption.
*
*/
public class CryptoUtil {

    /**
     * Returns the 16-byte MD5 of the whole array in one update. Returns null when the platform has
     * no MD5 implementation.
     */
    public static byte[] md5(byte[] arg) {
        MessageDigest d = null;

        try {
            d = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] result = null;
        if (d != null) {
            d.update(arg);
            result = d.digest();
        }
        return result;
    }

    /**
     * Hex form of md5(arg); HexUtil does the encoding.
     */
    public static String md5Hex(byte[] arg) {
        byte[] digest = md5(arg);
        return HexUtil.toHexString(digest);
    }

    /**
     * A null value gives "" rather than a digest. The text is encoded with the platform default
     * charset, so the same string can hash differently under another default.
     */
    public static String md5HexOfString(String value) {
        return value == null ? "" : md5Hex(value.getBytes());
    }

    /**
     * Streams the file through md5BytesOfFilePath and returns null if that failed, for example on
     * a missing or unreadable file.
     */
    public static String md5HexOfFilePath(String filePath) {
        byte[] digest = md5BytesOfFilePath(filePath);
        return digest == null ? null : HexUtil.toHexString(digest);
    }

    /**
     * Maps the whole file read-only and hashes it in a single update instead of reading through a
     * buffer. Returns null on any failure.
     */
    public static String md5HexOfFile(File file) {
        String resultHex = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The mapped region runs from 0 to file.length(), so the file's size at this moment
            // fixes how many bytes are hashed.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(byteBuffer);
            // Signum 1 keeps the 128-bit digest positive, and %032x pads it back to 32 hex digits.
            // A digest starting with byte 0x0a would otherwise print as "a…" with only 31 digits.
            BigInteger digestValue = new BigInteger(1, messagedigest.digest());
            resultHex = String.format("%032x", digestValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultHex;
    }

    /**
     * digest the stream using md5
     * @param stream, the stream would be closed at the end.
     * @return the hex digest, or null on failure
     */
    public static String md5HexOfStream(InputStream stream){
        byte[] digest = null;
        BufferedInputStream bs = null;
        // Any exception leaves digest null, so the method returns null. The caller's stream is
        // closed either way through the BufferedInputStream wrapper.
        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            bs = new BufferedInputStream(stream);
            // Reads 63 bytes at a time. The buffer size only changes how many reads happen, not
            // the digest.
            byte[] buffer = new byte[64 - 1];
            int len;
            while ((len = bs.read(buffer)) != -1) {
                mMessageDigest.update(buffer, 0, len);
            }
            digest = mMessageDigest.digest();
        } catch (Exception e) {

        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (Exception e2) {

                }
            }
        }
        return digest == null ? null : HexUtil.toHexString(digest);
    }
    /**
     * Builds a File from the path; md5BytesOfFile handles failures.
     */
    public static byte[] md5BytesOfFilePath(String filePath) {
        return md5BytesOfFile(new File(filePath));
    }

    /**
     * Streams the file through MD5 in 63-byte reads and returns the 16 raw digest bytes. Returns
     * null if the algorithm lookup, opening or reading failed, and the error is not reported.
     */
    public static byte[] md5BytesOfFile(File file) {
        BufferedInputStream bs = null;
        byte[] value = null;
        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            bs = new BufferedInputStream(new FileInputStream(file));
            int len = 0;
            byte[] buffer = new byte[64 - 1];

            while ((len = bs.read(buffer)) != -1) {
                mMessageDigest.update(buffer, 0, len);
            }
            // Closes the stream on the success path. The finally block closes it again, which
            // covers the case where an exception skipped this line.
            bs.close();
            value = mMessageDigest.digest();
        } catch (Exception e) {
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    /*
    * DES加密，密钥为sKey的MD5值，结果转为十六进制字符串
    */
    public static String desEncrypt(String content,String sKey) {
        // Callers get the empty string, not null, on any failure, including a null content or key.
        String sEncrData = "";
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从密钥的MD5值创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(md5(sKey.getBytes()));
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            // The plain text is encoded with the platform default charset. "DES" names no mode or
            // padding, so the provider defaults apply, and the raw cipher output becomes hex text.
            sEncrData = HexUtil.toHexString(cipher.doFinal(content.getBytes()));
        } catch (Exception e) {
        }
        return sEncrData;
    }

    /*
    * DES解密，输入为十六进制字符串，密钥为sKey的MD5值
    */
    public static String desDecrypt(String content,String sKey) {
        // Reverses desEncrypt: content must be hex text it produced with the same key string. A
        // wrong key, bad hex or bad padding all end in the empty string.
        String sDecrStr = "";
        try {
            SecureRandom sr = new SecureRandom();
            // Same key derivation as desEncrypt: the MD5 of the key's bytes, of which DESKeySpec
            // takes the first eight.
            byte[] encryptKey = md5(sKey.getBytes());
            DESKeySpec keySpec = new DESKeySpec(encryptKey);
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            byte[] sDecrArr = cipher.doFinal(HexUtil.fromHexString(content));
            // Decodes with the platform default charset, which restores the text from desEncrypt
            // only when both run under the same default.
            sDecrStr = new String(sDecrArr);
        } catch (Exception e2) {

        }
        return sDecrStr;
    }

    /**
     * Returns a new random DES key from KeyGenerator, seeded by a fresh SecureRandom. Unlike the
     * other DES methods here, the key is not derived from any string.
     */
    public static Key generateDesKey() throws NoSuchAlgorithmException {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 为DES算法生成密钥
        KeyGenerator kg = KeyGenerator.getInstance("DES");
        kg.init(sr);
        return kg.generateKey();
    }

    /**
     * Chunk size for file encryption. When the cipher pads to 8-byte blocks, a 63-byte chunk
     * becomes exactly 64 encrypted bytes, and desDecryptFile sizes its read buffer around that.
     */
    private static final int CACHE_SIZE = 63;

    /**
     * Encrypts or decrypts one chunk with a fresh cipher keyed from the MD5 of sKey. Each chunk
     * gets its own doFinal, so chunks are padded independently. Any failure returns an empty
     * array, which the callers then write as nothing.
     */
    private static byte[] desFileChunk(int mode, byte[] data, int len, String sKey) {
        try {
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5(sKey.getBytes())));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, securekey, new SecureRandom());
            return cipher.doFinal(data, 0, len);
        } catch (Exception e) {
            return new byte[0];
        }
    }
    /**
     * encrypts the source file chunk by chunk with DES and writes the hex output to the target file
     *
     * @param source
     * @param encryptKeyString
     * @param encryptedFile
     * @return the target file
     * @throws IOException
     */
    public static File desEncryptFile(File source, String encryptKeyString, File encryptedFile) throws IOException {
        FileInputStream fis = null;
        byte[] buf = new byte[CACHE_SIZE];
        int len = 0;
        FileWriter fw = null;
        String content;
        try {
            fis = new FileInputStream(source);
            fw = new FileWriter(encryptedFile);
            // Each read of up to 63 bytes is encrypted on its own and appended as hex. With 8-byte
            // block padding, a full chunk gives 64 bytes or 128 hex characters. A final 10-byte
            // chunk pads to 16 bytes, giving 32 characters.
            while ((len = fis.read(buf)) > 0) {
                content = HexUtil.toHexString(desFileChunk(Cipher.ENCRYPT_MODE, buf, len, encryptKeyString));
                fw.write(content);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                // Flushes the writer before the input and the writer are closed. Errors while
                // closing are only printed, while read and write errors reach the caller as
                // IOException.
                if (fw != null) fw.flush();
                if (fis != null) fis.close();
                if (fw != null) fw.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return encryptedFile;
    }

    /**
     * Reads the encrypted hex text in pieces of (63 + 1) * 2 = 128 characters, the length of one
     * full encrypted chunk. Each piece is decoded to bytes, decrypted separately and written as
     * raw plain bytes.
     */
    public static File desDecryptFile(File source, String decryptKeyString, File decryptedFile) throws IOException {
        FileInputStream fis = null;
        byte[] buf = new byte[(CACHE_SIZE + 1) * 2];
        int len = 0;
        FileOutputStream fw = null;
        String content;
        try {
            fis = new FileInputStream(source);
            fw = new FileOutputStream(decryptedFile);
            while ((len = fis.read(buf)) > 0) {
                // Each read has to end on a chunk boundary written by desEncryptFile, so that
                // every piece decodes and decrypts as one complete cipher chunk.
                content = new String(buf,0,len);
                byte[] chunk = HexUtil.fromHexString(content);
                fw.write(desFileChunk(Cipher.DECRYPT_MODE, chunk, chunk.length, decryptKeyString));
            }
            fw.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (fis != null) fis.close();
                if (fw != null) fw.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return decryptedFile;
    }

}
