/*
 * Sends lists of scan results as type-7 ScanJobs to a single-thread UploadExecutor, and acts as
 * those jobs' listener. upload starts the manager on demand. start initialises the engine only
 * when it is not yet initialised and remembers doing so, so stop releases the engine only in that
 * case. stop cancels queued and running uploads, drops the executor and uninitialises engine 7; a
 * later upload starts again with a new executor.
 */
package _360Security;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadManager implements ScanJobListener {
    private static final int TIMEOUT_MS = 180000;
    private static final String TAG = UploadManager.class.getSimpleName();
    final Handler handler;

    private final EngineManager engine;
    private UploadExecutor executor;
    final AtomicInteger pendingCount;

    /**
     * True only when start initialised the engine, so stop leaves an engine initialised elsewhere
     * alone.
     */
    private boolean ownsEngine;
    private boolean started;

    /**
     * Hook called from the completion callbacks when the engine allows the queue to run; it does
     * nothing here.
     */
    public void onTaskDone() {
    }

    public UploadManager(EngineManager engine, Handler handler) {
        this.pendingCount = new AtomicInteger(0);
        this.executor = new UploadExecutor(this);
        this.started = false;
        this.ownsEngine = false;
        this.engine = engine;
        this.handler = handler;
    }

    public void start() {
        Log.i(TAG, "ul.init");
        if (!this.engine.isInitialized()) {
            this.ownsEngine = true;
            this.engine.initialize(false);
        }
        // stop sets the executor to null, so start must recreate it.
        if (this.executor == null) {
            this.executor = new UploadExecutor(this);
        }
        this.started = true;
    }

    public void stop() {
        this.started = false;
        if (this.executor != null) {
            this.executor.cancelAll();
            this.executor.shutdownNow();
            this.executor = null;
        }
        try {
            // Errors from uninitialising are ignored so that stop still goes on to release an
            // engine it owns.
            this.engine.engine.getEngine(7).uninit(7);
        } catch (Exception e) {
        }
        if (this.ownsEngine) {
            this.ownsEngine = false;
            this.engine.release();
        }
    }

    @Override
    public void onTaskDone(int type, int code, List results) {
        // Done and closed outcomes lead to the same hook, and both are gated on canRunQueue.
        if (this.engine.canRunQueue()) {
            onTaskDone();
        }
    }

    @Override
    public void onTaskClosed(int type, List results) {
        if (this.engine.canRunQueue()) {
            onTaskDone();
        }
    }

    /**
     * Errors are ignored here; pendingCount is lowered by the executor, not by these callbacks.
     */
    @Override
    public void onTaskError(int type, List results, String msg) {
    }

    public void upload(List _list) {
        Log.i(TAG, "ul.ul " + String.valueOf(_list != null ? _list.size() : 0));
        if (!this.started) {
            start();
        }
        // Counted before execute, so isIdle cannot report idle while the job is being handed over.
        this.pendingCount.incrementAndGet();
        ScanJob task = new ScanJob(7, this.engine.engine, _list, this);
        this.executor.execute(task);
    }

    public void uploadFile(Context context, String path) {
        ArrayList _list = new ArrayList();
        try {
            // If building the FileInfo throws IOException, the list stays empty and an upload with
            // no items is still submitted.
            FileInfo info = new FileInfo(context.getPackageName(), path, 5, 0, null);
            _list.add(new ScanResult(info));
        } catch (IOException ioe) {
        }
        upload(_list);
    }

    public void cancelPending() {
        Log.i("qvs-i", "ul.cl");
        // After stop there is no executor, and nothing left to cancel.
        UploadExecutor current = this.executor;
        if (current != null) {
            current.cancelAll();
        }
    }

    /**
     * True when no upload is queued or running; always after stop.
     */
    public boolean isIdle() {
        UploadExecutor current = this.executor;
        return this.pendingCount.get() == 0 && (current == null || current.getQueue().isEmpty() && current.isIdle());
    }
}
