package com.qihoo.sdk.report.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * The random-access file LineFile reads and writes its lines through.
 */
public class RandomFile extends RandomAccessFile {
    public RandomFile(String path, String mode) throws FileNotFoundException {
        super(new File(path), mode);
    }
}
