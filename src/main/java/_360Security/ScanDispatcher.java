/*
 * Drives each file through a chain of scan engines picked by a cloud-first or local-first filter.
 * scanFile builds a result and may pre-scan it with engine 2; scanWithStrategy then asks the
 * filter for the next enabled engine and calls its preScan. An immediate answer continues the
 * chain. Engines 2 and 5 instead gather results in ScanBatcher instances, and other types get a
 * one-result ScanJob submitted to the host. scanBatch takes a list of results with an engine's
 * return code and resumes the chain for each result. The volatile stopped flag, which the filters
 * also read, and thread interruption cut every stage short.
 */
package _360Security;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanDispatcher {
    private static final String TAG =ScanDispatcher .class.getSimpleName();
    /**
     * Batchers keyed by engine type; the constructor always adds types 2 and 5, and
     * hasPendingResults and preScanEngine expect both to be present.
     */
    private final SparseArray engines = new SparseArray();
    /**
     * Engine types switched on through setEnabled; missing types read as false, so an engine is
     * used only after it has been enabled.
     */
    public final SparseBooleanArray enabledTypes = new SparseBooleanArray();
    volatile boolean stopped = false;
    /**
     * Counts preScan calls in progress on any thread; isBusy reports whether the count is above
     * zero.
     */
    private AtomicInteger activeScans = new AtomicInteger(0);
    private ScanFilter strategy = null;
    final EngineManager host;
    private static final int FLAG_BIT_ONE =1;
    private static final int  FLAG_BIT_TWO =2;
    private static final int FLAG_BIT_FOUR =4;


    public ScanDispatcher (EngineManager engineManager) {
        host = engineManager;
        // The third argument is the batch size, as in addEngine's batchSize: 50 for type 2 and 20
        // for type 5.
        this.engines.append(2, new ScanBatcher(2, engineManager, 50));
        this.engines.append(5, new ScanBatcher(5, engineManager, 20));
    }

    public void setEnabled(int type, boolean enabled) {
        this.enabledTypes.put(type, enabled);
    }

    public void addEngine(int type, int batchSize) {
        // put replaces any batcher already registered for the type, including the two made in the
        // constructor.
        this.engines.put(type, new ScanBatcher(type, this.host, batchSize));
    }

    /**
     * Marks the dispatcher stopped first so in-flight scan loops see the flag, then cancels both
     * batchers; engine calls still running drain the active count themselves.
     */
    public void stop() {
        Log.i("qvs-i", "sp.cl");
        this.stopped = true;
        ScanBatcher batcher = (ScanBatcher)this.engines.get(2);
        if(batcher != null) {
            batcher.cancel();
        }

        ScanBatcher uiBatcher = (ScanBatcher)this.engines.get(5);
        if(uiBatcher != null) {
            uiBatcher.cancel();
        }

    }

    public void start() {
        // stopped is cleared before the batchers resume, so work resumed here passes the stopped
        // checks.
        this.stopped = false;
        ScanBatcher batcher = (ScanBatcher)this.engines.get(2);
        if(batcher != null) {
            batcher.resume();
        }

        ScanBatcher uiBatcher = (ScanBatcher)this.engines.get(5);
        if(uiBatcher != null) {
            uiBatcher.resume();
        }

        // Enabled engines are reset in the order 1, 2, 6, 5, 9, 7; an exception from one skips the
        // rest and is swallowed.
        try {
            if(this.enabledTypes.get(1, false)) {
                this.host.engine.resetEngine(1);
            }

            if(this.enabledTypes.get(2, false)) {
                this.host.engine.resetEngine(2);
            }

            if(this.enabledTypes.get(6, false)) {
                this.host.engine.resetEngine(6);
            }

            if(this.enabledTypes.get(5, false)) {
                this.host.engine.resetEngine(5);
            }

            if(this.enabledTypes.get(9, false)) {
                this.host.engine.resetEngine(9);
            }

            if(this.enabledTypes.get(7, false)) {
                this.host.engine.resetEngine(7);
            }
        } catch (Exception ignored) {
        }

    }

    public void release() {
        // Same order and exception handling as start, but calling finishEngine.
        try {
            if(this.enabledTypes.get(1, false)) {
                this.host.engine.finishEngine(1);
            }

            if(this.enabledTypes.get(2, false)) {
                this.host.engine.finishEngine(2);
            }

            if(this.enabledTypes.get(6, false)) {
                this.host.engine.finishEngine(6);
            }

            if(this.enabledTypes.get(5, false)) {
                this.host.engine.finishEngine(5);
            }

            if(this.enabledTypes.get(9, false)) {
                this.host.engine.finishEngine(9);
            }

            if(this.enabledTypes.get(7, false)) {
                this.host.engine.finishEngine(7);
            }
        } catch (Exception ignored) {
        }

    }

    public int scanFile(ScanEntry entry) {
        // Returned when stop or interruption cuts the scan short; 0 once the result has been
        // reported.
        int ret = -2147467260;
        ScanResult result = new ScanResult(entry);
        // A fileType of 0 skips every engine, and the result is reported with the state it was
        // built with.
        if (entry.fileInfo.fileType != 0) {
            int preScanRet;
            if (this.enabledTypes.get(2, false)) {
                IEngineBase base = this.host.engine.getEngine(2);
                if (base != null) {
                    if (this.stopped || Thread.currentThread().isInterrupted()) {
                        return ret;
                    }
                    // The count covers only the preScan call; the exception is caught inside, so
                    // the decrement always runs.
                    this.activeScans.incrementAndGet();
                    try {
                        preScanRet = base.preScan(2, result);
                    } catch (Exception e) {
                        this.host.notifyError(2, result.fileInfo, e.toString());
                        // A throwing engine is reported to the host and treated like any failed
                        // preScan.
                        preScanRet = -2147467260;
                    }

                    this.activeScans.decrementAndGet();
                } else {
                    preScanRet = -2147467260;
                }
            } else {
                preScanRet = -2147467260;
            }

            if(this.stopped || Thread.currentThread().isInterrupted()) {
                return ret;
            }
            // Only a preScan return of 0 lets the filter end the scan here; any other outcome
            // restarts the chain at state 0, so getPriority begins from the top of its order.
            if(preScanRet == 0 && !this.getStrategy().accepts(result)) {
                result.state =127;
            } else {
                result.state = 0;
                // true means the chain finished without queuing the result; false leaves state as
                // scanWithStrategy set it, and the result is still reported below.
                if(this.scanWithStrategy(result)) {
                    result.state = 127;
                }
            }
        }

        // The result is reported unless stopped, whether or not engines are still pending for it.
        if(!this.stopped && !Thread.currentThread().isInterrupted()) {
            this.host.progress.onResult(result);
            ret = 0;
        }

        return ret;
    }

    public int scanBatch(int engineType, int code, List results) {
        // Uploads are gathered only for a successful engine-2 batch while engine 7 is enabled;
        // results flagged shouldUpload are sent in one list.
        if(engineType == 2 && HRESULT.SUCCEEDED(code) && this.enabledTypes.get(7, false)) {
            ArrayList uploads = new ArrayList();
            for (ScanResult result : (List<ScanResult>) results) {
                if(this.stopped || Thread.currentThread().isInterrupted()) {
                    break;
                }

                if(result.fileInfo.shouldUpload) {
                    uploads.add(result);
                }
            }

            if(!this.stopped && !Thread.currentThread().isInterrupted() && !uploads.isEmpty()) {
                this.host.notifier.upload(uploads);
            }
        }

        for (ScanResult result : (List<ScanResult>) results) {
            if(this.stopped || Thread.currentThread().isInterrupted()) {
                break;
            }

            // When the code has not FAILED, results the strategy rejects are finalized as state 127
            // and reported immediately.
            if(!HRESULT.FAILED(code) && !this.getStrategy().accepts(result)) {
                result.state = 127;
                this.host.progress.onResult(result);
                continue;
            }

            // Results handed on again to a batcher or job are not reported here; only those
            // finished now are.
            if(this.scanWithStrategy(result)) {
                this.host.progress.onResult(result);
            }
        }

        // A stop or interruption during the loop returns -2147467260, even if some results were
        // already reported.
        return !this.stopped && !Thread.currentThread().isInterrupted()?0:-2147467260;
    }

    private boolean scanWithStrategy(ScanResult result) {
        boolean done = true;
        ScanFilter filter = this.getStrategy();
        int engineType = filter.getPriority(result);
        int scanRet = 0;
        // No enabled engine is left, so the result is final.
        if(engineType == 0) {
            result.state = 127;
        } else if ((scanRet = this.preScanEngine(engineType, result)) == 1) {
            if (filter.accepts(result)) {
                done = this.scanWithStrategy(result);
            } else {
                result.state = 127;
            }
        } else if (scanRet == 2) {
            // Code 2 means the result is parked in a batcher or in a submitted job, so it is not
            // finished and its state is left alone.
            done = false;
        } else {
            // Code 4 (no engine, stopped, or an error) finalizes the result as state 127.
            result.state = 127;
        }
        return done;
    }

    /**
     * 查询核心处理方法
     * 返回 1 预扫描成功，2 已加入批量或提交任务，4 未处理
     */
    private int preScanEngine(int engineType, ScanResult result) {
        int preScanRet = -2147467260;
        try {
            IEngineBase base = this.host.engine.getEngine(engineType);
            if(base == null) {
                return 4;
            }
            if (!this.stopped && !Thread.currentThread().isInterrupted()) {
                this.activeScans.incrementAndGet();
                try {
                    // If preScan throws, preScanRet keeps -2147467260, so the result goes to a job
                    // or batcher below instead of counting as answered.
                    preScanRet = base.preScan(engineType, result);
                } catch (Exception e) {
                    this.host.notifyError(engineType, result.fileInfo, e.toString());
                }
                this.activeScans.decrementAndGet();
                
                if(preScanRet == 0) {
                    return 1;
                } else if(!this.stopped && !Thread.currentThread().isInterrupted()) {
                    ScanJob job = null;
                    ScanBatcher  batcher;
                    // Types 1, 6, 7 and 9 each get a one-result job; 2 and 5 are offered to their
                    // batcher, where null means the result is held and a job means a batch is
                    // ready to submit; any other type leaves job null and gets 4.
                    switch(engineType) {
                        case 1:
                        case 6:
                        case 7:
                        case 9:
                            ArrayList list = new ArrayList();
                            list.add(result);
                            job = new ScanJob(engineType, this.host.engine, list, this.host);
                            break;
                        case 2:
                            batcher = (ScanBatcher)this.engines.get(2);
                            job = batcher.offer(result, false);
                            if(job == null) {
                                return 2;
                            }
                            break;
                        case 5:

                            batcher = (ScanBatcher)this.engines.get(5);
                            job = batcher.offer(result, false);
                            if(job == null) {
                                return 2;
                            }
                    }
                    
                    if(job != null) {
                        this.host.submitTask(job);
                        return 2;
                    }

                    return 4;
                } else {
                    return 4;
                }
            } else {
                return 4;
            }
        } catch (Exception e) {
            // Any exception in this method, including one from getEngine, becomes code 4.
            return 4;
        }
    }

    ScanFilter getStrategy() {
        // Chosen once and cached: a "scan.cloudfirst" property equal to "0" picks local-first,
        // anything else, null included, picks cloud-first; later changes to the property are not
        // seen.
        if(this.strategy == null) {
            if("0".equals(this.host.getProperty("scan.cloudfirst"))) {
                this.strategy = new LocalFirstStrategy(this);
            } else {
                this.strategy = new CloudFirstStrategy(this);
            }
        }

        return this.strategy;
    }

    public boolean isBusy() {
        return this.activeScans.get() > 0;
    }

    public boolean hasPendingResults() {
        // Uses the batchers for types 2 and 5 that the constructor adds.
        return ((ScanBatcher)this.engines.get(2)).hasPending() || ((ScanBatcher)this.engines.get(5)).hasPending();
    }

    public boolean flushPending() {
        boolean flushed = false;
        LinkedList jobs = new LinkedList();
        // Both batchers are drained before any job is submitted; the method returns true if at
        // least one job came back.
        this.collectPending(2, jobs);
        this.collectPending(5, jobs);
        if(!jobs.isEmpty()) {
            flushed = true;
            for (ScanJob job : (LinkedList<ScanJob>) jobs) {
                this.host.submitTask(job);
            }
        }
        return flushed;
    }

    private void collectPending(int engineType, List scanResult) {
        // Nothing is drained while stopped or for a disabled type; a null from drain means the
        // batcher held nothing.
        if(!this.stopped && !Thread.currentThread().isInterrupted()) {
            if(this.enabledTypes.get(engineType, false)) {
                ScanJob job = ((ScanBatcher)this.engines.get(engineType)).drain();
                if(job != null) {
                    scanResult.add(job);
                }

            }
        }
    }
}
