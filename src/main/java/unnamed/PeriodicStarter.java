/*
 * Drives ticks from its own single-thread scheduler, running tickWatchers immediately and then
 * every five seconds.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class PeriodicStarter implements Starter {
    final TargetMonitor monitor;
    private final ScheduledExecutorService scheduler;
    private final int periodSeconds;
    /**
     * Volatile so that a start call on another thread sees a task already scheduled.
     */
    private volatile ScheduledFuture scheduledTask;

    PeriodicStarter(TargetMonitor monitor, byte b) {
        this(monitor);
    }

    private PeriodicStarter(TargetMonitor monitor) {
        this.monitor = monitor;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.periodSeconds = 5;
    }

    @Override
    public final void start() {
        // A second start call finds the future already set and schedules nothing more.
        if (this.scheduledTask == null) {
            this.scheduledTask = this.scheduler.scheduleAtFixedRate(new PeriodicTask(this), 0, this.periodSeconds, TimeUnit.SECONDS);
        }
    }
}
