package com.qihoo.security.services;

/**
 * One progress report: the result just reported, the percent done, and how many results are in
 * out of the (estimated) total.
 */
public class ScanProgress {
    public final ScanResult result;
    public final int percent;
    public final int progress;
    public final int total;

    public ScanProgress(ScanResult result, int percent, int progress, int total) {
        this.result = result;
        this.percent = percent;
        this.progress = progress;
        this.total = total;
    }
}
