/*
 * Serializes access to a named resource at two levels. A per-path Semaphore, shared through a
 * static map, orders threads in this process, and an exclusive FileChannel lock on a .lock file
 * orders processes. Callers get an instance from lockFor, call lock, and then call unlock and
 * close in a finally block. Each instance opens its own RandomAccessFile, so close is needed to
 * free that descriptor.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

class DeviceFileLock implements Closeable {

    private String path;
    /**
     * Maps each lock path to one Semaphore with a single permit, so every instance for the same
     * path shares it. Entries are never removed.
     */
    private static HashMap semaphores = new HashMap();
    private RandomAccessFile lockFile = null;
    private FileChannel channel = null;
    private FileLock lock = null;
    private Semaphore semaphore;
    /**
     * Filled from the first context passed to lockFilePath and reused for every later call.
     */
    private static String PATH_FOR_INIT = "";
    private boolean useFileLock = true;

    private DeviceFileLock(String path) {
        this.path = path;
        initByPath();
    }

    public static synchronized DeviceFileLock open(String path) {
        return new DeviceFileLock(path);
    }

    /**
     * Builds files-dir/qhdevice/<lockName>.lock and creates the qhdevice directory on the first
     * call. For example, "Device_File" gives .../qhdevice/Device_File.lock.
     */
    public static String lockFilePath(Context ctx, String lockName){
        if(TextUtils.isEmpty(PATH_FOR_INIT)){
            PATH_FOR_INIT = ctx.getFilesDir().getPath() + File.separator + "qhdevice";
            QHDeviceHelper.ensureDirectory(PATH_FOR_INIT);
        }

        return PATH_FOR_INIT + File.separator + lockName + ".lock";
    }

    public static DeviceFileLock lockFor(Context ctx, String lockName){
        return open(lockFilePath(ctx, lockName));
    }

    /**
     * Failures while creating or opening the file are swallowed and leave channel null. lock
     * retries this setup once before locking.
     */
    private void initByPath() {
        if (semaphores.containsKey(path)) {
            semaphore = (Semaphore) semaphores.get(path);
        } else {
            semaphore = new Semaphore(1);
            semaphores.put(path,semaphore);
        }
        if (useFileLock) {
            try {
                File lockFileObj = new File(path);
                if (!lockFileObj.getParentFile().exists()) {
                    lockFileObj.getParentFile().mkdirs();
                }
                if (!lockFileObj.exists()) {
                    try {
                        lockFileObj.createNewFile();
                    } catch (Throwable e) {
                    }
                }
                lockFile = new RandomAccessFile(path, "rw");
                channel = lockFile.getChannel();
            } catch (Throwable e) {
            }
        }
    }

    public void lock() {
        try {
            // Taking the in-process permit first keeps two threads of this JVM from requesting the
            // file lock together. An overlapping request would throw OverlappingFileLockException
            // instead of waiting.
            semaphore.acquire();
            if (useFileLock) {
                synchronized (semaphore){
                    if (channel == null) {
                        initByPath();
                    }
                    // Blocks until no other process holds the lock on this file.
                    lock = channel.lock();
                }
            }
        } catch (Exception e) {
            // Checked exceptions such as InterruptedException or IOException leave unchanged and
            // unwrapped.
            throw rethrowUnchecked(e);
        }
    }

    public void unlock() {
        synchronized (semaphore) {
            // Releasing only when no permit is left keeps the count at one at most. A repeated
            // unlock, or an unlock without a lock, cannot add permits.
            if (semaphore.availablePermits() == 0) {
                semaphore.release();
            }
            if (useFileLock) {
                if (lock != null) {
                    try {
                        lock.release();
                        lock = null;
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    /**
     * Closing the channel also releases any file lock still held through it.
     */
    public synchronized void close() {
        if(useFileLock) {
            if (channel != null) {
                try {
                    channel.close();
                    channel = null;
                } catch (Throwable e) {
                }
            }
            if (lockFile != null) {
                try {
                    lockFile.close();
                    lockFile = null;
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed while
        // the original exception is thrown as is. The return type lets callers write throw.
        throw (T) thrown;
    }
}
