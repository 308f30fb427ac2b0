/*
 * A stand-in for com.qihoo.security.engine.ave.AveScanner, the Java face of the AVE native
 * antivirus engine (libave*.so, loaded through JNI), which can't be had. Instead of the native
 * virus database it judges a file by its MD5 against a signature list file: one signature a line,
 * "<md5 as 32 hex digits> <malware name>" (the name is optional; blank lines and lines starting
 * with '#' are skipped). The list is read again whenever the file changes, so it can be written
 * while the app runs. A file whose MD5 is listed is malware; any other readable file is clean.
 */
package com.qihoo.security.engine.ave;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import unnamed.CryptoUtil;
import unnamed.HexUtil;

public class AveScanner {
    /** The name given to a listed MD5 that carries no name. */
    private static final String DEFAULT_NAME = "Malware";

    private final File signatureFile;
    private final HashMap signatures = new HashMap();
    private long loadedModified = -1L;
    private long loadedLength = -1L;

    public AveScanner(File signatureFile) {
        this.signatureFile = signatureFile;
    }

    /**
     * The malware name of the file, or null when its MD5 is not listed. Throws when the file can't
     * be read.
     */
    public String scanFile(String path) throws IOException {
        byte[] md5 = CryptoUtil.md5BytesOfFilePath(path);
        if (md5 == null) {
            throw new IOException("can't read " + path);
        }
        return lookup(md5);
    }

    /** The malware name listed for this MD5, or null. */
    public synchronized String lookup(byte[] md5) {
        reloadIfChanged();
        return (String) this.signatures.get(HexUtil.toHexString(md5));
    }

    private void reloadIfChanged() {
        long modified = this.signatureFile.lastModified();
        long length = this.signatureFile.length();
        if (modified == this.loadedModified && length == this.loadedLength) {
            return;
        }
        this.signatures.clear();
        this.loadedModified = modified;
        this.loadedLength = length;
        if (!this.signatureFile.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(this.signatureFile));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                String hash = parts[0].toLowerCase(Locale.US);
                if (hash.length() != 32) {
                    continue;
                }
                this.signatures.put(hash, parts.length > 1 ? parts[1] : DEFAULT_NAME);
            }
        } catch (IOException e) {
            // A list that can't be read judges nothing as malware until it changes again.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
