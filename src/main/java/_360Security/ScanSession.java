package _360Security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.security.services.DeepScanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Enumerates the items of one deep scan: each DeepScanItem becomes ScanTasks (installed packages,
 * or a walk of each path) that run one after another on the session's own thread and feed every
 * entry they find to the dispatcher. completed is true while no enumeration is outstanding: from
 * the start, and again once end was called and every task has finished.
 */
public class ScanSession implements ScanTaskCallback {
    private final Context context;
    private final EngineManager host;
    private final List tasks = new ArrayList();
    private ExecutorService executor;
    private int pending = 0;
    private int estimate = 0;
    private boolean ended = true;
    volatile boolean completed = true;

    public ScanSession(Context context, EngineManager host) {
        this.context = context;
        this.host = host;
    }

    public synchronized void begin() {
        this.completed = false;
        this.ended = false;
        this.pending = 0;
        this.estimate = 0;
        this.tasks.clear();
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Type 3 scans the named packages (all installed ones when paths is null), type 4 walks each
     * path; other types are not enumerated by this host.
     */
    public synchronized void addItem(DeepScanItem item) {
        if (item.type == DeepScanItem.TYPE_PACKAGE) {
            String names = item.paths == null || item.paths.isEmpty() ? null : TextUtils.join("\n", item.paths);
            addTask(new PackageScanTask(this.context, names, this));
        } else if (item.type == DeepScanItem.TYPE_PATH) {
            if (item.paths != null) {
                for (Object path : item.paths) {
                    addTask(new FileScanTask(this.context, (String) path, this));
                }
            }
        } else {
            Log.e("qvs-i", "ss.item " + item.type);
        }
    }

    private void addTask(ScanTask task) {
        task.prepare();
        this.estimate += task.getProgress();
        this.tasks.add(task);
        this.pending++;
        this.executor.execute(task);
    }

    public void end() {
        boolean done;
        synchronized (this) {
            this.ended = true;
            this.host.progress.setEstimate(this.estimate);
            done = this.pending == 0;
        }
        if (done) {
            finish();
        }
    }

    @Override
    public int onItem(ScanEntry entry) {
        return this.host.engineConfig.scanFile(entry);
    }

    @Override
    public void onTaskFinished(ScanTask task) {
        boolean done;
        synchronized (this) {
            if (!this.tasks.remove(task)) {
                return;
            }
            this.pending--;
            done = this.ended && this.pending == 0;
        }
        if (done) {
            finish();
        }
    }

    private void finish() {
        Log.i("qvs-i", "ss.fin");
        this.completed = true;
        this.host.drainQueue();
    }

    /** Cancels the enumeration; tasks not started yet never run. */
    public synchronized void stop() {
        for (Object task : this.tasks) {
            ((ScanTask) task).cancel();
        }
        this.tasks.clear();
        this.pending = 0;
        this.ended = true;
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
        this.completed = true;
    }

    /** Forgets the tasks of an earlier scan. */
    public synchronized void clear() {
        this.tasks.clear();
        this.pending = 0;
        this.ended = true;
        this.completed = true;
    }
}
