package com.qihoo360.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class DexVerify {
    private static final String TAG = "DexVerify";

    public static final int ERR_FALSE = 0;
    public static final int ERR_OK = 1;
    public static final int ERR_MANIFEST_NOT_EXISTS = -1;
    public static final int ERR_CERT_NOT_EXITSTS = -2;
    public static final int ERR_PARSE_FILE = -3;
    public static final int ERR_CERT_ENCODE = -4;

    /**
     * Every non-directory entry outside META-INF/ must carry a first certificate whose encoding
     * matches sign. If there are no such entries the result is ERR_FALSE, and an I/O or encoding
     * error gives ERR_PARSE_FILE.
     */
    public static int verify(String filePath, Signature sign) {
        try {
            final JarFile jarFile = new JarFile(filePath);
            if (jarFile.getManifest() == null) {
                return ERR_MANIFEST_NOT_EXISTS;
            }

            final List<JarEntry> entryList = new ArrayList<>();
            final byte[] buffer = new byte[8192];
            final Enumeration entryEnumeration = jarFile.entries();
            while (entryEnumeration.hasMoreElements()) {
                final JarEntry jarEntry = (JarEntry) entryEnumeration.nextElement();
                final String name = jarEntry.getName();
                if ((!jarEntry.isDirectory()) && (!name.startsWith("META-INF/"))) {
                    entryList.add(jarEntry);
                    // entries must be read fully before their certificates are available
                    final InputStream inputStream = jarFile.getInputStream(jarEntry);
                    // The data is read and thrown away; this pass is done only so the certificates
                    // can be read afterwards.
                    while (true) {
                        final int i = inputStream.read(buffer, 0, buffer.length);
                        if (i == -1) {
                            break;
                        }
                    }
                    inputStream.close();
                }
            }
            if (entryList.isEmpty()) {
                return ERR_FALSE;
            }
            // The loop stops at the first entry that fails, and only each entry's first
            // certificate is compared.
            final Iterator entryIterator = entryList.iterator();
            while (entryIterator.hasNext()) {
                JarEntry entry = (JarEntry) entryIterator.next();
                final Certificate[] otherSign = entry.getCertificates();
                if (otherSign == null || otherSign.length == 0) {
                    return ERR_CERT_NOT_EXITSTS;
                }
                byte[] bytes0 = otherSign[0].getEncoded();
                byte[] bytes1 = sign.toByteArray();
                if (bytes0 == null || bytes1 == null || !Arrays.equals(bytes0, bytes1)) {
                    return ERR_FALSE;
                }
            }

            return ERR_OK;
        } catch (IOException | CertificateEncodingException e) {
            return ERR_PARSE_FILE;
        }
    }

    /**
     * Only the first signature of the package is compared, and a missing package or missing
     * signatures both give false.
     */
    public static boolean sameAsPackage(String filePath, Context context) {
        Signature[] packageSignatures;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            packageSignatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageSignatures == null || packageSignatures.length == 0) {
            return false;
        }
        final int verifyResult = verify(filePath, packageSignatures[0]);
        return verifyResult == ERR_OK;
    }
}
