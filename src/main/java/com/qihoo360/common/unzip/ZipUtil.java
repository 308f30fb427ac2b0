package com.qihoo360.common.unzip;

import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a directory into a zip file.
 */
public class ZipUtil {

    /**
     * Writes every file under dir into zipFile, each under folderName/ plus its path relative to
     * dir. True when the archive was written; false when dir is missing or writing fails.
     */
    public static boolean createZipFile(File zipFile, File dir, String folderName) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            addDir(out, dir, folderName == null ? "" : folderName + "/");
            out.finish();
            return true;
        } catch (IOException e) {
            Qlog.e("ZipUtil", "createZipFile", e);
            zipFile.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File child : children) {
            if (child.isDirectory()) {
                addDir(out, child, prefix + child.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + child.getName()));
            InputStream in = new FileInputStream(child);
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
