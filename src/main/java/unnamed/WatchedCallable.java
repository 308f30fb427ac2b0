/*
 * Wraps a Callable so the monitor tracks it: registration and start happen on the worker thread
 * right before the call, and stop always runs afterwards, even when the call throws.
 */
package unnamed;

import java.util.concurrent.Callable;

final class WatchedCallable implements Callable {
    private final TargetMonitor monitor;
    private final Callable task;

    WatchedCallable(Callable task, TargetMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    @Override
    public final Object call() throws Exception {
        this.monitor.registerTarget(this.task);
        this.monitor.startTarget(this.task);
        try {
            return this.task.call();
        } finally {
            this.monitor.stopTarget(this.task);
        }
    }
}
