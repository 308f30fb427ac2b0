package com.qihoo.sdk.report.common;

/**
 * A holder for one value that readers can wait for: get blocks until a value has been set (a
 * Context, or a per-key value in KeyLockedMap); value reads it without waiting.
 */
public class ContextProvider {
    public volatile Object value;

    public synchronized Object get() throws InterruptedException {
        while (value == null) {
            wait();
        }
        return value;
    }

    public synchronized void set(Object value) {
        this.value = value;
        notifyAll();
    }
}
