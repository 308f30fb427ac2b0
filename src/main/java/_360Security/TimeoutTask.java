/*
 * Cancels the given ScanJob when run, whether or not the job has already finished.
 */
package _360Security;

public class TimeoutTask implements Runnable {
    private static final String TAG = ProgressTracker.class.getSimpleName();
    private final ScanJob task;

    public TimeoutTask(ScanJob task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.cancel();
    }
}
