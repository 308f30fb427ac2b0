/*
 * Base for scan tasks run on a thread. run calls scan unless the task was cancelled first, and
 * then always notifies the callback once.
 */
package _360Security;

public abstract class ScanTask implements Runnable {
    final ScanTaskCallback callback;
    /**
     * Volatile because cancel may be called from a thread other than the one running scan.
     */
    protected volatile boolean cancelled = false;

    public abstract int getType();

    public abstract int prepare();

    public abstract int reset();

    public abstract int release();

    public abstract int scan();

    public abstract int setOption(String str, String str2);

    public abstract int getProgress();

    public ScanTask(ScanTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Only sets the flag; subclasses poll it during scan, so work stops at their next check.
     */
    public int cancel() {
        this.cancelled = true;
        return 0;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.cancelled) {
            scan();
        }
        this.callback.onTaskFinished(this);
    }
}
