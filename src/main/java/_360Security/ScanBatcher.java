/*
 * Groups scan results into ScanJob batches bound to one engine and one job type. Results wait in a
 * bounded queue, and a job is built when the caller asks to flush or when the queue is full. The
 * job is returned to the caller to run. Results offered while cancelled are dropped.
 */
package _360Security;

import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class ScanBatcher {
    private static final String TAG = ScanBatcher.class.getSimpleName();

    final EngineManager engine;
    private volatile boolean cancelled = false;
    private final int capacity;
    final ArrayBlockingQueue queue;
    final int type;

    public ScanBatcher(int type, EngineManager em, int capacity) {
        this.type = type;
        this.engine = em;
        this.queue = new ArrayBlockingQueue(capacity);
        this.capacity = capacity;
    }

    public ScanJob offer(ScanResult sr, boolean flush) {
        ScanJob job = null;
        if (this.cancelled) {
            return job;
        }
        // With capacity 3, three offers without flush each return null. The fourth offer finds the
        // queue full and returns one job holding all four results, leaving the queue empty.
        boolean added = this.queue.offer(sr);
        if (added) {
            if (flush) {
                job = drain();
            }
        } else {
            ArrayList list = new ArrayList();
            this.queue.drainTo(list);
            list.add(sr);
            job = new ScanJob(this.type, this.engine.engine, list, this.engine);
        }
        return job;
    }

    public ScanJob drain() {
        // Returns null when nothing is queued.
        if (hasPending()) {
            ArrayList list = new ArrayList();
            this.queue.drainTo(list);
            return new ScanJob(this.type, this.engine.engine, list, this.engine);
        }
        return null;
    }

    public boolean hasPending() {
        return !this.queue.isEmpty();
    }

    public void cancel() {
        this.cancelled = true;
        // Queued results are discarded, not returned, and resume does not restore them.
        this.queue.clear();
    }

    public void resume() {
        this.cancelled = false;
    }
}
