/*
 * Holds the monitor's record for one task: when it was registered and from which stack, plus the
 * running state that start sets and that reset or stop clears.
 */
package unnamed;

import android.os.SystemClock;

public final class WatchTarget {
    final StackTraceElement[] callerStack;
    final long enqueueTime;
    private final Object target;
    Thread thread;
    /**
     * -1 means not running; tickWatchers only measures targets whose startTime is zero or more.
     */
    long startTime = -1;
    long tickTime;
    StackTraceElement[] tickStack;

    WatchTarget(StackTraceElement[] callerStack, Object target) {
        this.callerStack = callerStack;
        this.target = target;
        this.enqueueTime = SystemClock.elapsedRealtime();
    }

    final void start() {
        this.startTime = SystemClock.elapsedRealtime();
        this.thread = Thread.currentThread();
    }

    final void reset() {
        this.tickTime = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    final void stop() {
        this.tickTime = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    /**
     * Built from the class and hashCode, so two distinct tasks of one class with equal hash codes
     * share a key.
     */
    public final TargetKey key() {
        return new TargetKey(this.target.getClass(), this.target.hashCode(), (byte) 0);
    }
}
