package _360Security;

import java.util.List;

/**
 * Hears how a ScanJob ended: onTaskDone with the engine's return code, onTaskClosed when the job
 * was cancelled, onTaskError when the engine threw.
 */
public interface ScanJobListener {
    void onTaskDone(int type, int code, List results);

    void onTaskClosed(int type, List results);

    void onTaskError(int type, List results, String error);
}
