package com.qihoo.sdk.report.watch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.qihoo.sdk.report.common.LogUtil2;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one WatchedTarget per task run by a watched executor and tells the listeners about its
 * life. On each tick of the ticker it measures how long every started task has run, samples its
 * thread's stack and reports the overdue ones.
 */
public final class WatcherHandler {
    public interface Listener {
        boolean isOverdue(WatchedTarget target);

        void onTimeout(WatchedTarget target);

        void onTargetStopping(WatchedTarget target);

        void onTargetStarted(WatchedTarget target);

        void onTargetRegistered(WatchedTarget target);

        void onTargetReset(WatchedTarget target);
    }

    public interface Ticker {
        void start();
    }

    final Map<Object, WatchedTarget> targets = new WeakHashMap<Object, WatchedTarget>();
    final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    Ticker ticker;
    final ExecutorService tickExecutor = Executors.newSingleThreadExecutor();

    void tick() {
        Map<Object, WatchedTarget> copy;
        synchronized (targets) {
            copy = new WeakHashMap<Object, WatchedTarget>(targets);
        }
        for (WatchedTarget target : copy.values()) {
            if (target.startTime >= 0) {
                target.tickTime = SystemClock.elapsedRealtime() - target.startTime;
                Thread t = target.tickThread;
                target.tickStack = t == null ? null : t.getStackTrace();
            }
            for (Listener l : listeners) {
                if (l.isOverdue(target)) {
                    l.onTimeout(target);
                }
            }
        }
    }

    void registerTarget(Object task) {
        WatchedTarget target = new WatchedTarget(Thread.currentThread().getStackTrace(), task);
        synchronized (targets) {
            targets.put(task, target);
        }
        for (Listener l : listeners) {
            l.onTargetRegistered(target);
        }
    }

    void startTarget(Object task) {
        WatchedTarget target;
        synchronized (targets) {
            target = targets.get(task);
        }
        if (target != null) {
            target.markStarted();
            for (Listener l : listeners) {
                l.onTargetStarted(target);
            }
        }
    }

    void resetTarget(Object task) {
        WatchedTarget target;
        synchronized (targets) {
            target = targets.get(task);
        }
        if (target != null) {
            target.reset();
            for (Listener l : listeners) {
                l.onTargetReset(target);
            }
        }
    }

    void stopTarget(Object task) {
        WatchedTarget target;
        synchronized (targets) {
            target = targets.remove(task);
        }
        if (target != null) {
            target.clear();
            for (Listener l : listeners) {
                l.onTargetStopping(target);
            }
        }
    }

    private void safeTick() {
        try {
            tick();
        } catch (Throwable e) {
            LogUtil2.logError("WatcherHandler", "tick", e);
        }
    }

    /** Ticks every five seconds on its own scheduler (debug mode). */
    final class DebugTicker implements Ticker {
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        private volatile boolean started;

        @Override
        public void start() {
            if (!started) {
                started = true;
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        safeTick();
                    }
                }, 0, 5, TimeUnit.SECONDS);
            }
        }
    }

    /** Ticks on the system's minute tick broadcast. */
    final class ReleaseTicker implements Ticker {
        private final Context context;

        ReleaseTicker(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void start() {
            try {
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        tickExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                safeTick();
                            }
                        });
                    }
                }, new IntentFilter(Intent.ACTION_TIME_TICK));
            } catch (Throwable e) {
                LogUtil2.logError("WatcherHandler", "start", e);
            }
        }
    }
}
