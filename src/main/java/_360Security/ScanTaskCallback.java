/*
 * Receives each item a scan task reports, then one call when the task finishes.
 */
package _360Security;

public interface ScanTaskCallback {
    int onItem(ScanEntry scanEntry);

    void onTaskFinished(ScanTask scanTask);
}
