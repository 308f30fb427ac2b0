package com.qihoo.sdk.report.watch;

import android.os.SystemClock;

import unnamed.DebugString;

/**
 * Describes a task being watched.
 */
public final class WatchedTarget {

    /**
     * The time in the {@link android.os.SystemClock#elapsedRealtime} timebase
     * at which the task is enqueued.
     */
    final long enqueueTime;

    /**
     * The overdue time of this task, compared with the maximum time.(for tick object)
     */
    long tickTime;
    /**
     * -1 means the task has not started yet. markStarted sets it, and reset and clear set it back
     * to -1.
     */
    long startTime = -1;
    /**
     * an array of {@link StackTraceElement}s depicting the state of the caller.
     */
    final StackTraceElement[] callerStack;
    /**
     * Filled in by the ticker with the stack of the thread that runs the task.
     */
    StackTraceElement[] tickStack;
    Thread tickThread;
    /**
     * it is convenient for tickhandle iterates the target, (only for tick object)
     */
    private final Object target;

    /**
     * The enqueue time is taken when the object is built, so build it at the point where the task
     * is submitted.
     */
    WatchedTarget(StackTraceElement[] callerList, Object target) {
        this.callerStack = callerList;
        this.target = target;
        enqueueTime = SystemClock.elapsedRealtime();
    }

    /**
     * mark executed.
     */
    final void markStarted() {
        startTime = SystemClock.elapsedRealtime();
        tickThread = Thread.currentThread();
    }

    /**
     * reset the status.
     */
    final void reset() {
        tickTime = 0;
        startTime = -1;
        tickStack = null;
        tickThread = null;
    }

    /**
     * clear references.
     */
    final void clear() {
        tickTime = 0;
        startTime = -1;
        tickStack = null;
        tickThread = null;
    }

    /**
     * The identity is built from the target's class and hashCode, not from the object itself. Two
     * targets with equal hashCodes share an id.
     */
    public final Key identity() {
        return new Key(target.getClass(), target.hashCode());
    }

    public static final class Key {
        public final Class targetClass;
        public final long targetId;

        private Key(Class targetClass, long targetId) {
            this.targetClass = targetClass;
            this.targetId = targetId;
        }

        @DebugString
        @Override
        public final String toString() {
            return "c:" + targetClass + ",id:" + targetId;
        }
    }

}
