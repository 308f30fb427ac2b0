/*
 * Runs one tick and logs any failure, since an exception escaping a fixed-rate task would suppress
 * all later runs.
 */
package unnamed;

final class PeriodicTask implements Runnable {
    final PeriodicStarter periodicStarter;

    PeriodicTask(PeriodicStarter periodicStarter) {
        this.periodicStarter = periodicStarter;
    }

    @Override
    public final void run() {
        try {
            TargetMonitor.tickWatchers(this.periodicStarter.monitor);
        } catch (Throwable e) {
            LogUtil2.logError("TargetWatchersMonitor", "run", e);
        }
    }
}
