/*
 * Paces scan results into progress callbacks and ends each scan with one finished batch, using the
 * worker Handler it shares with EngineManager. onResult sorts results into two queues, and
 * pollTask reports one result per tick with a percent estimated from elapsed time and the average
 * cost per result. After finish, the next tick hands the unreported batch to
 * EngineManager.onBatchFinished and resets the state. start must come before results are counted;
 * pause, resume and cancel control the polling loop.
 */
package _360Security;

import android.os.Handler;
import android.util.Log;

import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressTracker {
    private static final String TAG = ProgressTracker.class.getSimpleName();
    final EngineManager controller;
    final Handler handler;
    /**
     * Counts state-127 results that arrived after start.
     */
    final AtomicInteger resultCount = new AtomicInteger(0);
    /**
     * Running guess of the total used while expectedTotal is -1 (unknown).
     */
    private volatile int estimate = 0;
    volatile int expectedTotal = -1;
    volatile int extraCount = 0;
    /**
     * Average milliseconds per counted result, computed only after 20 results; the poll interval
     * is the larger of this and 20 ms.
     */
    volatile long avgCostMs = 0L;
    long startTime = 0L;
    int maxPercent = 0;
    private static final int POLL_INTERVAL_MS = 20;
    private static final int SAMPLE_THRESHOLD = 20;
    final Runnable pollTask = new Runnable() {
        // A finished tick copies pendingBatch before reset clears it. A paused tick does not
        // repost, and a cancelled tick resets.
        public void run() {
            if (ProgressTracker.this.cancelled) {
                ProgressTracker.this.reset();
            } else {
                int total = ProgressTracker.this.getTotal();
                int count = ProgressTracker.this.getResultCount();
                if (ProgressTracker.this.finished) {
                    List results = new ArrayList();
                    results.addAll(ProgressTracker.this.pendingBatch);
                    ProgressTracker.this.controller.onBatchFinished(results);
                    ProgressTracker.this.reset();
                } else if (!ProgressTracker.this.paused) {
                    if (!ProgressTracker.this.cancelled) {
                        this.reportNext(count, total);
                    }

                    ProgressTracker.this.handler.postDelayed(ProgressTracker.this.pollTask, Math.max(ProgressTracker.this.avgCostMs, 20L));
                }
            }
        }

        // pendingBatch is drained first, then pendingResults, one result per tick; a state-127
        // result taken from pendingResults is dropped unreported.
        private void reportNext(int count, int total) {
            ScanResult result = (ScanResult) ProgressTracker.this.pendingBatch.poll();
            if (result == null) {
                result = (ScanResult) ProgressTracker.this.pendingResults.poll();
                if (result != null && result.state == 127) {
                    return;
                }
            }

            if (result != null) {
                ProgressTracker.this.controller.notifyProgress(new ScanProgress(result, ProgressTracker.this.getPercent(), count, total), false);
            }

        }
    };
    final ConcurrentLinkedQueue pendingResults = new ConcurrentLinkedQueue();
    final ConcurrentLinkedQueue pendingBatch = new ConcurrentLinkedQueue();
    volatile boolean finished = false;
    volatile boolean cancelled = false;
    volatile boolean paused = false;

    public ProgressTracker(EngineManager controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    /**
     * reset also zeroes extraCount and expectedTotal, so values set before start are discarded.
     */
    public void start() {
        this.reset();
        this.startTime = System.currentTimeMillis();
        this.handler.postDelayed(this.pollTask, 20L);
    }

    /**
     * Before start, a state-127 result goes out at once with 0 percent, 1 of 1 and emergency true.
     * After start, if the 25th result arrives 5000 ms in, avgCostMs becomes 5000/25 = 200. Other
     * states are queued without being counted.
     */
    public void onResult(ScanResult result) {
        if (result.state == 127) {
            try {
                this.controller.engine.reportResult(result);
            } catch (Exception ignored) {
            }

            if (this.startTime == 0L) {
                this.controller.notifyProgress(new ScanProgress(result, 0, 1, 1), true);
            } else {
                int count = this.resultCount.incrementAndGet();
                if (count > SAMPLE_THRESHOLD) {
                    this.avgCostMs = (System.currentTimeMillis() - this.startTime) / (long) count;
                }

                this.pendingBatch.offer(result);
            }
        } else {
            this.pendingResults.offer(result);
        }

    }

    public void finish() {
        Log.i("qvs-i", "pm.fin");
        this.finished = true;
    }

    public void cancel() {
        Log.i("qvs-i", "pm.cl");

        this.cancelled = true;
        this.handler.removeCallbacks(this.pollTask);
    }

    public void reset() {
        this.finished = false;
        this.cancelled = false;
        this.paused = false;
        this.resultCount.set(0);
        this.maxPercent = 0;
        this.startTime = 0L;
        this.avgCostMs = 0L;
        this.expectedTotal = -1;
        this.extraCount = 0;
        this.pendingResults.clear();
        this.pendingBatch.clear();
        this.handler.removeCallbacks(this.pollTask);
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        this.handler.post(this.pollTask);
    }

    /**
     * With total 100, 40 results and avgCostMs 50, the time left is 60*50 = 3000 ms; after 2000 ms
     * elapsed, 2000*100/5000 = 40 percent. maxPercent keeps the value from falling and caps it at
     * 100.
     */
    public int getPercent() {
        int percent;
        int size;
        if (this.expectedTotal == 0 && this.extraCount == 0) {
            percent = 100;
        } else {
            size = this.resultCount.get();
            long elapsed = (long) (this.getTotal() - size);
            long remaining = elapsed * (this.avgCostMs > 0L ? this.avgCostMs : 20L);
            long subElapsed = System.currentTimeMillis() - this.startTime;
            long total = remaining + subElapsed;
            if (total > 0L) {
                percent = (int) (subElapsed * 100L / total);
            } else {
                percent = 0;
            }
        }

        if (this.maxPercent < percent) {
            this.maxPercent = percent;
        }

        if (this.maxPercent > 100) {
            this.maxPercent = 100;
        }

        return this.maxPercent;
    }

    public int getResultCount() {
        return this.resultCount.get();
    }

    /**
     * With estimate 40 and 40 results, 40 < 40 + 10, so estimate grows by a quarter to 50 on this
     * call. An estimate of 0 stays 0.
     */
    public int getTotal() {
        int total;
        if (this.expectedTotal >= 0) {
            total = this.expectedTotal + this.extraCount;
        } else {
            int size = this.resultCount.get();
            if (this.estimate < size + (size >> 2)) {
                this.estimate += this.estimate >> 2;
            }

            total = this.estimate;
        }

        return total;
    }

    public void setExpectedTotal(int total) {
        this.expectedTotal = total;
    }

    public void setEstimate(int est) {
        // Estimates below 10 are raised to 10.
        if (est < 10) {
            this.estimate = 10;
        } else {
            this.estimate = est;
        }
    }

    public void addExtra(int i) {
        this.extraCount += i;
    }
}
