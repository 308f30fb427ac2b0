package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * A lock on a file in the app's files folder, shared by threads and processes. acquire tries once
 * and does not wait: isLocked tells whether this holder got it.
 */
public final class FileLock2 implements Closeable {
    private RandomAccessFile file;
    private FileLock lock;

    private FileLock2() {
    }

    public static FileLock2 acquire(Context context, String name) {
        FileLock2 holder = new FileLock2();
        try {
            holder.file = new RandomAccessFile(new File(context.getFilesDir(), name + ".lock"), "rw");
            holder.lock = holder.file.getChannel().tryLock();
        } catch (Throwable e) {
            // another thread of this process holds it
        }
        return holder;
    }

    public boolean isLocked() {
        return lock != null;
    }

    public void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (Throwable e) {
        }
        lock = null;
    }

    @Override
    public void close() {
        LogUtil2.closeQuietly(file);
    }
}
