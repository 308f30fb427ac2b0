/*
 * Wraps a one-shot Runnable; registration happens when the task starts running on the worker
 * thread, and the finally block removes its entry even if run throws.
 */
package unnamed;

final class WatchedRunnable implements Runnable {
    private final TargetMonitor monitor;
    private final Runnable task;

    WatchedRunnable(Runnable task, TargetMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        this.monitor.registerTarget(this.task);
        this.monitor.startTarget(this.task);
        try {
            this.task.run();
        } finally {
            this.monitor.stopTarget(this.task);
        }
    }
}
