/*
 * Measures elapsed wall-clock milliseconds since construction and since the last mark, and logs
 * them under the "perf" tag.
 */
package com.qihoo360.mobilesafe.cloudsafe.protocol.utils;

import android.util.Log;

public class TimeDiff {

    public TimeDiff() {
        _start = System.currentTimeMillis();
        _lastStart = _start;
    }

    public void showDelta(String tag) {
        long delta = delta();
        Log.i("perf", tag + " user time:  " + delta + " ms");
    }

    /**
     * Resets the mark after logging, so repeated calls report lap times: created at 1000, calls at
     * 1300 and 1500 log 300 and 200.
     */
    public void showLastDelta(String tag) {
        long delta = lastDelta();
        Log.i("perf", tag + " user time: " + delta + " ms");
        mark();
    }

    public long delta() {
        long current = System.currentTimeMillis();
        return current - _start;
    }

    public long lastDelta() {
        long current = System.currentTimeMillis();
        return current - _lastStart;
    }

    public void mark() {
        _lastStart = System.currentTimeMillis();
    }

    private long _start;
    private long _lastStart;
}
