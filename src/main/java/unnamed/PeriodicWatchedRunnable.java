/*
 * Runs one period of a repeating task: it marks the task started and then resets it rather than
 * stopping it, so the monitor entry survives for the next period.
 */
package unnamed;

final class PeriodicWatchedRunnable implements Runnable {
    private final TargetMonitor monitor;
    private final Runnable task;

    PeriodicWatchedRunnable(Runnable task, TargetMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        this.monitor.startTarget(this.task);
        try {
            this.task.run();
        } finally {
            this.monitor.resetTarget(this.task);
        }
    }
}
