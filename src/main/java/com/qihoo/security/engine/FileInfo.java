package com.qihoo.security.engine;

import android.content.Context;
import android.content.pm.PackageInfo;

import _360Security.ExtIniBundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * One scanned file and what the engines found in it. fileType: 0 directory, 1 APK, 2 other file,
 * 4 jar, 5 crash-log archive, 6 sample. level is the engines' score, -1 until one judges the file:
 * 10 safe, 50-59 caution, 60-79 danger (70 = malware).
 */
public class FileInfo {
    public String sourcePkg;
    public String filePath;
    public int fileType;
    public int queryFrom;
    public int level = -1;
    public int exLevel = 0;
    public String trojanName;
    public ApkInfo apkInfo;
    public QvmInfo qvmInfo = new QvmInfo();
    /** The MD5 of the content, when the caller knows it without a file (raw scans). */
    public byte[] md5;
    public boolean shouldUpload = false;
    public boolean uploadSuccess = false;
    public ExtIniBundle extIniInfo;

    /** An installed package, judged by its APK. */
    public FileInfo(Context context, PackageInfo packageInfo, Map extra) {
        this(new ApkInfo(context, packageInfo));
        this.sourcePkg = context.getPackageName();
    }

    /** A file or directory on storage; it must exist. */
    public FileInfo(String sourcePkg, String filePath, int fileType, int queryFrom, Map extra) throws IOException {
        if (!new File(filePath).exists()) {
            throw new FileNotFoundException(filePath);
        }
        this.sourcePkg = sourcePkg;
        this.filePath = filePath;
        this.fileType = fileType;
        this.queryFrom = queryFrom;
    }

    /** A file on storage, of no source package; it must exist. */
    public FileInfo(String filePath, int fileType, int queryFrom) throws IOException {
        this(null, filePath, fileType, queryFrom, null);
    }

    /** A package known only by its hashes. */
    public FileInfo(String sourcePkg, String packageName, int fileType, byte[] sha1, byte[] md5, String livePkg, int rootEnv, Map extra) {
        this.sourcePkg = sourcePkg;
        this.filePath = packageName;
        this.fileType = fileType;
        this.md5 = md5;
    }

    /** The query record for a file's QVM features. */
    public FileInfo(String sourcePkg, String filePath, int fileType, QvmInfo qvmInfo) {
        this.sourcePkg = sourcePkg;
        this.filePath = filePath;
        this.fileType = fileType;
        this.qvmInfo = qvmInfo;
    }

    public FileInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
        this.fileType = 1;
        this.filePath = apkInfo.applicationInfo != null ? apkInfo.applicationInfo.sourceDir : null;
    }

    /** An APK that came with the system image. */
    public boolean isSystemApk() {
        return apkInfo != null && apkInfo.isBuiltin();
    }

    @Override
    public String toString() {
        return filePath + "|" + fileType + "|" + level;
    }
}
