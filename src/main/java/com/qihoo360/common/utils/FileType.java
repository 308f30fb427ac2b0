package com.qihoo360.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileType {
  public static final int UNKNOWN = 0;
  public static final int APK = 1;
  public static final int ELF = 2;
  public static final int DEX = 3;

  public static int getType(String filePath) {
    byte[] buff = new byte[512];

    // A read error, or a file shorter than a given magic number, yields a count that fails every
    // check below, so the result is UNKNOWN.
    int read = readHeader(filePath, buff);

    // apk is zip
    if (read >= 4 && buff[0] == 'P' && buff[1] == 'K' && buff[2] == 3
        && buff[3] == 4) {
      return APK;
    }

    // ELF
    if (read >= 4 && buff[0] == 0x7F && buff[1] == 'E' && buff[2] == 'L'
        && buff[3] == 'F') {
      return ELF;
    }

    // DEX
    if (read >= 8 && buff[0] == 'd' && buff[1] == 'e' && buff[2] == 'x'
        && buff[3] == 0x0A && buff[7] == 0) {
      return DEX;
    }

    return UNKNOWN;
  }

  public static int getType(File file) {
    return getType(file.getAbsolutePath());
  }

  public static boolean isElf(File file) {
    return getType(file) == ELF;
  }

  public static boolean isZip(File file) {
    return getType(file) == APK;
  }

  public static boolean isApk(File file) {
    return isZip(file);
  }

  private static int readHeader(String filePath, byte[] buff) {
    FileInputStream ins = null;
    try {
      ins = new FileInputStream(filePath);
      int read = ins.read(buff);
      return read;
    } catch (IOException e) {
      return 0;
    } finally {
      FileUtil.silentlyClose(ins);
    }
  }
}
