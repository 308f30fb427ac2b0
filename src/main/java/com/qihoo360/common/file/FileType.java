package com.qihoo360.common.file;

/**
 * The file type test by header (APK, ELF, DEX), under the package name the engines import; the
 * work is done by com.qihoo360.common.utils.FileType.
 */
public class FileType extends com.qihoo360.common.utils.FileType {
}
