/*
 * Performs one tick on the monitor's executor; failures are logged here because submit would
 * otherwise keep them in a Future nobody reads.
 */
package unnamed;

final class TickTask implements Runnable {
    final TimeTickReceiver timeTickReceiver;

    TickTask(TimeTickReceiver timeTickReceiver) {
        this.timeTickReceiver = timeTickReceiver;
    }

    @Override
    public final void run() {
        try {
            TargetMonitor.tickWatchers(this.timeTickReceiver.timeTickStarter.monitor);
        } catch (Throwable e) {
            LogUtil2.logError("TargetWatchersMonitor", "onReceive", e);
        }
    }
}
