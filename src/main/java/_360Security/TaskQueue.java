/*
 * Front end for running ScanJobs on a TaskExecutor, with open, close, pause and resume.
 * pendingCount is incremented here on submit and decremented by the executor as jobs start or are
 * drained; isIdle combines it with the executor's own state. close shuts the executor down and
 * drops it. execute then does nothing until open runs and creates a new executor.
 */
package _360Security;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue {
    /**
     * Shared by every executor this class creates, so worker numbering continues across close and
     * open.
     */
    static final ThreadFactory threadFactory = new WorkerThreadFactory();
    private static final String TAG = TaskQueue.class.getSimpleName();
    final TaskQueueListener listener;
    AtomicInteger pendingCount = new AtomicInteger(0);
    private TaskExecutor executor = null;
    volatile boolean paused = false;
    volatile boolean stopped = false;
    private final byte[] lock = new byte[0];

    public TaskQueue(TaskQueueListener listener) {
        this.listener = listener;
        this.executor = new TaskExecutor(this);
    }

    void execute(ScanJob task) {
        // Checked again under the lock so that no job is submitted to an executor that close is
        // shutting down.
        if (this.stopped) {
            return;
        }
        synchronized (this.lock) {
            if (this.stopped) {
                return;
            }
            if (this.executor == null) {
                this.executor = new TaskExecutor(this);
            }
            // Incremented before submission so the job already counts as pending when a worker
            // picks it up.
            this.pendingCount.incrementAndGet();
            this.executor.execute(task);
        }
    }

    void close() {
        this.stopped = true;
        synchronized (this.lock) {
            if (this.executor != null) {
                Log.i("qvs-i", "tqm.cl");
                this.executor.drainAndShutdown();
                this.executor = null;
            }
        }
    }

    void open() {
        this.stopped = false;
        this.paused = false;
        synchronized (this.lock) {
            if (this.executor == null) {
                this.executor = new TaskExecutor(this);
            }
        }
    }

    void pause() {
        // Holds back only jobs that have not started, and running jobs continue; workers poll this
        // flag every 100 ms.
        this.paused = true;
    }

    void resume() {
        this.paused = false;
    }

    public boolean isIdle() {
        int i;
        synchronized (this.lock) {
            if (this.executor != null) {
                i = (this.executor.isIdle() && this.executor.getQueue().isEmpty()) ? 1 : 0;
            } else {
                i = 1;
            }
        }
        // A stopped queue always reports idle, even while jobs are still finishing.
        return this.stopped || (this.pendingCount.get() == 0 && i != 0);
    }
}
