/*
 * Keeps one record per watched task and relays its lifecycle to the listeners. Wrappers call
 * registerTarget, then startTarget, then either resetTarget for repeating tasks or stopTarget,
 * which drops the entry. A starter calls tickWatchers repeatedly; each tick measures how long
 * every started task has run, samples its thread's stack, and asks each listener whether to report
 * it.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public final class TargetMonitor {
    Starter starter;
    /**
     * Weak keys let an entry disappear once its task is no longer referenced; lookups use the
     * task's own equals and hashCode.
     */
    final Map<Object, WatchTarget> targets = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Copy-on-write lets the listener loops run while another thread adds a listener.
     */
    final List<WatchListener> watchers = new CopyOnWriteArrayList<>();
    final ExecutorService executor = LogUtil2.getExecutor();

    // Updates the running time of every started target and lets the listeners report the ones they pick
    static void tickWatchers(TargetMonitor monitor) {
        LogUtil2.logDebug("TargetWatchersMonitor", "tickWatchers");
        // Iterating a copy keeps worker threads that register or stop tasks during the tick from
        // changing the map under the loop.
        WeakHashMap<Object, WatchTarget> targetsCopy;
        synchronized (monitor.targets) {
            targetsCopy = new WeakHashMap<>(monitor.targets);
        }
        for (WatchTarget watchTarget : targetsCopy.values()) {
            if (watchTarget.startTime >= 0) {
                // Example: a task started at 10000 ms elapsed and ticked at 45000 ms gives
                // tickTime 35000.
                watchTarget.tickTime = SystemClock.elapsedRealtime() - watchTarget.startTime;
                watchTarget.tickStack = watchTarget.thread.getStackTrace();
            }
            for (WatchListener l : monitor.watchers) {
                if (l.isCandidate(watchTarget)) {
                    l.report(watchTarget);
                }
            }
        }
    }

    final void registerTarget(Object task) {
        WatchTarget targetInfo = new WatchTarget(Thread.currentThread().getStackTrace(), task);
        this.targets.put(task, targetInfo);
        for (WatchListener l : this.watchers) {
            l.onRegistered(targetInfo);
        }
    }

    final void startTarget(Object task) {
        WatchTarget targetInfo = this.targets.get(task);
        if (targetInfo != null) {
            targetInfo.start();
            for (WatchListener l : this.watchers) {
                l.onStarted(targetInfo);
            }
        }
    }

    final void resetTarget(Object task) {
        WatchTarget targetInfo = this.targets.get(task);
        if (targetInfo != null) {
            targetInfo.reset();
            for (WatchListener l : this.watchers) {
                l.onReset(targetInfo);
            }
        }
    }

    /**
     * Listeners are told only after the record is cleared and removed, so onStopping sees
     * startTime -1 and tickTime 0.
     */
    final void stopTarget(Object task) {
        WatchTarget targetInfo = this.targets.get(task);
        if (targetInfo != null) {
            targetInfo.stop();
            this.targets.remove(task);
            for (WatchListener l : this.watchers) {
                l.onStopping(targetInfo);
            }
        }
    }
}
