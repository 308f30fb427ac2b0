/*
 * Compresses and decompresses whole byte arrays in memory, either as GZIP or as a ZIP archive
 * holding one entry. Every method catches any exception, prints its stack trace and returns null.
 * A null return therefore means failure, including a null or malformed input.
 */
package com.qihoo360.mobilesafe.cloudsafe.protocol.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩解压缩的工具类
 */

public class ZipUtil {

    private static final int BUFF_SIZE = 4096;

    /**
     * GZIP算法压缩
     * 
     * @param originData
     * @return
     */
    public static byte[] gZip(byte[] originData) {
        byte[] zipData = null;

        try {
            ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
            // 指定了默认的buffer
            GZIPOutputStream gZIPOutStream = new GZIPOutputStream(byteArrayOutStream);

            // A null originData throws here and is reported as a null result.
            gZIPOutStream.write(originData);

            // must do finish;
            gZIPOutStream.finish();

            gZIPOutStream.close();
            // The buffer is read only after close, so it holds the complete GZIP stream including
            // its trailer.
            zipData = byteArrayOutStream.toByteArray();

            byteArrayOutStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zipData;
    }

    /**
     * GZIP算法解压缩
     * 
     * @param zipData
     * @return
     */
    public static byte[] unGZip(byte[] zipData) {
        byte[] originData = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zipData);
            // The constructor reads the GZIP header, so input that is not GZIP data fails here and
            // yields null.
            GZIPInputStream aZIPInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buff = new byte[1024];

            ByteArrayOutputStream baout = new ByteArrayOutputStream();
            while (true) {
                // Reads up to 1024 decompressed bytes per call until -1 marks the end of the
                // stream.
                int r = aZIPInputStream.read(buff, 0, buff.length);
                if (r == -1) {
                    break;
                }

                baout.write(buff, 0, r);
            }

            originData = baout.toByteArray();

            baout.flush();
            baout.close();

            aZIPInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originData;

    }

    /**
     * ZIP算法压缩
     * 
     * @param originData
     * @return
     */
    public static byte[] zip(byte[] originData) {
        byte[] zipData = null;

        try {
            ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
            // 指定了默认的buffer
            ZipOutputStream ziOutStream = new ZipOutputStream(byteArrayOutStream);

            // The archive always holds one entry named "zip", and setSize records the uncompressed
            // length for that entry.
            ZipEntry zipEntry = new ZipEntry("zip");
            zipEntry.setSize(originData.length);
            ziOutStream.putNextEntry(zipEntry);
            ziOutStream.write(originData);

            ziOutStream.closeEntry();

            ziOutStream.close();
            // Closing the ZipOutputStream writes the central directory, so the bytes are a
            // complete archive only after close.
            zipData = byteArrayOutStream.toByteArray();

            byteArrayOutStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zipData;
    }

    /**
     * ZIP算法解压缩
     * 
     * @param zipData
     * @return
     */
    public static byte[] unZip(byte[] zipData) {
        byte[] originData = null;

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(zipData);
            ZipInputStream aZIPInputStream = new ZipInputStream(byteArrayInputStream);

            // Every entry is read in turn, but originData is replaced each time, so only the last
            // entry's bytes are returned; an archive with no entries returns null.
            while (aZIPInputStream.getNextEntry() != null) {

                byte[] buff = new byte[1024];
                ByteArrayOutputStream baout = new ByteArrayOutputStream();

                while (true) {
                    int r = aZIPInputStream.read(buff, 0, buff.length);
                    if (r == -1) {
                        break;
                    }

                    baout.write(buff, 0, r);
                }

                originData = baout.toByteArray();

                baout.flush();
                baout.close();
            }
            aZIPInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originData;
    }
}
