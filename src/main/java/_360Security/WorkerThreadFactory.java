/*
 * Creates WorkerThreads named with a counter that starts at 1 and rises by one per thread. The
 * AtomicInteger keeps names unique even when threads are created concurrently.
 */
package _360Security;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    WorkerThreadFactory() {
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable r) {
        return new WorkerThread(this, r, "360TaskQueueWorker #" + this.threadCount.getAndIncrement());
    }
}
