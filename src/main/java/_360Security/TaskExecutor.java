/*
 * Runs ScanJobs for a TaskQueue on two worker threads and tracks which jobs are running. Jobs wait
 * in an unbounded queue. beforeExecute moves each job into the running list and decrements the
 * owner's pendingCount. afterExecute removes it and reports idle when nothing runs or waits. The
 * running list serves as its own lock, and every access goes through it. Once closing is set, jobs
 * that still reach a worker are cancelled instead of tracked.
 */
package _360Security;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskExecutor extends ThreadPoolExecutor {
    final TaskQueue owner;
    private volatile boolean closing;
    LinkedList running;

    TaskExecutor(TaskQueue owner) {
        // A fixed pool of two threads with an unbounded queue, so jobs are not rejected before
        // shutdown; the threads come from the queue's shared factory.
        super(2, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), TaskQueue.threadFactory);
        this.closing = false;
        this.running = new LinkedList();
        this.owner = owner;
    }

    boolean isIdle() {
        boolean z;
        synchronized (this.running) {
            z = this.running.isEmpty() && !this.closing;
        }
        return z;
    }

    void drainAndShutdown() {
        // Set first so that beforeExecute, on any thread, cancels jobs that start during the
        // drain.
        this.closing = true;
        BlockingQueue<Runnable> queue = this.getQueue();
        while (true) {
            // A job removed here never reaches beforeExecute, so its pendingCount decrement
            // happens here instead.
            ScanJob job = (ScanJob) queue.poll();
            if (job == null) {
                break;
            } else {
                this.owner.pendingCount.decrementAndGet();
            }
        }
        synchronized (this.running) {
            // Interrupts the workers, which also ends any pause wait in beforeExecute.
            shutdownNow();
            Iterator<ScanJob> it = this.running.iterator();
            while (it.hasNext()){
                ScanJob running = it.next();
                running.cancel();
            }
            try {
                // The wait is only brief, so running jobs may still be finishing when onShutdown
                // is called.
                this.awaitTermination((long) 10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                shutdownNow();
            }
            this.owner.listener.onShutdown();
        }
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    protected void beforeExecute(Thread t, Runnable r) {
        // Hold the job back while the queue is paused; an interrupt ends the wait.
        try {
            while (this.owner.paused && !this.closing) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
        }
        // The cast relies on TaskQueue submitting only ScanJobs; any other Runnable would throw
        // ClassCastException.
        ScanJob ScanJob = (ScanJob) r;
        synchronized (this.running) {
            // pendingCount drops as the job leaves the queue, whether the job is then tracked or
            // cancelled.
            this.owner.pendingCount.decrementAndGet();
            if (this.closing) {
                ScanJob.cancel();
            } else {
                this.running.add(ScanJob);
            }
        }
        super.beforeExecute(t, r);
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        ScanJob ScanJob = (ScanJob) r;
        synchronized (this.running) {
            if (!this.running.remove(ScanJob)) {
            }
            if (this.closing) {
                Log.i("qvs-i", "tqm.exec.cl");
            } else if (this.running.isEmpty()) {
                if (this.getQueue().isEmpty()) {
                    this.owner.listener.onIdle();
                }
            }
        }
    }
}
