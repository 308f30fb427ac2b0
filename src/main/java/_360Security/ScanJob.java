package _360Security;

import com.qihoo.security.services.IEngineBase;

import java.util.List;

/**
 * Runs one engine type's scan over a list of ScanResults on a TaskQueue or upload thread and
 * reports the outcome to its listener.
 */
public class ScanJob implements Runnable {
    // E_NOTIMPL: no engine of this type is loaded.
    private static final int E_NOTIMPL = -2147467263;

    final int type;
    final ScanEngine engine;
    final List results;
    final ScanJobListener listener;
    private volatile boolean cancelled = false;

    public ScanJob(int type, ScanEngine engine, List results, ScanJobListener listener) {
        this.type = type;
        this.engine = engine;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            this.listener.onTaskClosed(this.type, this.results);
            return;
        }
        int code;
        IEngineBase base = this.engine.getEngine(this.type);
        if (base == null) {
            code = E_NOTIMPL;
        } else {
            try {
                code = base.scan(this.type, this.results);
            } catch (Exception e) {
                this.listener.onTaskError(this.type, this.results, e.toString());
                return;
            }
        }
        if (this.cancelled) {
            this.listener.onTaskClosed(this.type, this.results);
        } else {
            this.listener.onTaskDone(this.type, code, this.results);
        }
    }

    /**
     * Marks the job cancelled and stops the engine's running scan; the engine takes new work again
     * after its next reset.
     */
    public void cancel() {
        this.cancelled = true;
        IEngineBase base = this.engine.getEngine(this.type);
        if (base != null) {
            try {
                base.stop(this.type);
            } catch (Exception ignored) {
            }
        }
    }
}
