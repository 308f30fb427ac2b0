package com.qihoo.security.services;

import java.util.List;

/**
 * One part of a deep scan. Type 3 scans installed packages (paths holds package names; null means
 * every installed package), type 4 walks each directory or file in paths.
 */
public class DeepScanItem {
    public static final int TYPE_PACKAGE = 3;
    public static final int TYPE_PATH = 4;

    public final int type;
    public final List paths;

    public DeepScanItem(int type, List paths) {
        this.type = type;
        this.paths = paths;
    }
}
