/*
 * The last verdict per path, kept in memory for this process and fed by every CloudQueryClient
 * query, so PathScanner can still answer for a path it judged earlier when the device is offline
 * or a query fails.
 */
package unnamed;

import com.qihoo.security.engine.consts.RiskClass;
import com.qihoo.security.services.ScanResult;

import java.util.HashMap;

public class RecordCache {
    private static final RecordCache sInstance = new RecordCache();

    private final HashMap<String, ScanEntry> entries = new HashMap<String, ScanEntry>();

    public static RecordCache getInstance() {
        return sInstance;
    }

    /** The last verdict on this path, or null when none was recorded. */
    public synchronized ScanEntry lookup(String path) {
        return entries.get(path);
    }

    /**
     * Records a judged result (level 0 or more): risky as PathScanner counts it, a risk class of
     * 600 or more or a level within 60..79.
     */
    synchronized void record(ScanResult result) {
        if (result.fileInfo == null || result.fileInfo.filePath == null || result.fileInfo.level < 0) {
            return;
        }
        String path = result.fileInfo.filePath;
        boolean risky = RiskClass.isDanger(result.riskClass)
                || result.fileInfo.level >= 60 && result.fileInfo.level <= 79;
        ScanEntry previous = entries.get(path);
        ScanEntry entry = new ScanEntry();
        entry.path = path;
        entry.level = result.fileInfo.level;
        entry.riskCount = risky ? (previous != null ? previous.riskCount : 0) + 1 : 0;
        entries.put(path, entry);
    }
}
