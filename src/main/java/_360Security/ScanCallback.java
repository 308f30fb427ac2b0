/*
 * Receives a scan event with its data string, progress, total and flags; returns an int.
 */
package _360Security;

public interface ScanCallback {
    int onScanEvent(int event, String data, int progress, int total, int flags);
}
