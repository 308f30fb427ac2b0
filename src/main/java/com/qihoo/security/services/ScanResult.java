package com.qihoo.security.services;

import _360Security.ScanEntry;

import com.qihoo.security.engine.FileInfo;

/**
 * The verdict on one scanned item. state is the step of the engine chain the item reached (127 =
 * done). riskClass starts at 1 (not judged yet); engines set 0 for safe, 100 for caution and 700 or
 * 800 for danger (see RiskClass). ruleid names the engine that gave the verdict in its top byte.
 */
public class ScanResult {
    public FileInfo fileInfo;
    public int state = 0;
    public int riskClass = 1;
    public int ruleid = 0;

    public ScanResult(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public ScanResult(ScanEntry entry) {
        this.fileInfo = entry.fileInfo;
    }

    @Override
    public String toString() {
        return "ScanResult{" + fileInfo + ", state=" + state + ", riskClass=" + riskClass + "}";
    }
}
