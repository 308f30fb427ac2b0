/*
 * Runs upload ScanJobs one at a time for an UploadManager and keeps the job in progress in
 * current. Each job lowers the owner's pendingCount once: either when it finishes or when
 * cancelAll pulls it from the queue. Starting a job also schedules a TimeoutTask on the owner's
 * handler.
 */
package _360Security;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class UploadExecutor extends ThreadPoolExecutor {
    volatile boolean cancelled;
    /**
     * The job on the worker thread, or null when none is running; isIdle reads it.
     */
    volatile ScanJob current;
    final UploadManager owner;

    UploadExecutor(UploadManager owner) {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        this.current = null;
        this.cancelled = false;
        this.owner = owner;
    }

    boolean isIdle() {
        return this.current == null;
    }

    void cancelAll() {
        this.cancelled = true;
        BlockingQueue<Runnable> q = getQueue();
        while (true) {
            // Jobs taken out here never run, so their pending count is dropped here.
            ScanJob job = (ScanJob) q.poll();
            if (job == null) {
                break;
            } else {
                this.owner.pendingCount.decrementAndGet();
            }
        }
        ScanJob running = this.current;
        if (running != null) {
            // Uses the same monitor as afterExecute, so for any one job the cancel and the
            // clearing of current cannot interleave.
            synchronized (running) {
                running.cancel();
            }
        }
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    protected void beforeExecute(Thread t, Runnable r) {
        // Set before the timeout is posted, so the TimeoutTask receives this job.
        this.current = (ScanJob) r;
        // Cancel the job if it is still running after the timeout.
        this.owner.handler.postDelayed(new TimeoutTask(this.current), 180000L);
        super.beforeExecute(t, r);
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (this.current) {
            this.current = null;
        }
        this.owner.pendingCount.decrementAndGet();
    }
}
