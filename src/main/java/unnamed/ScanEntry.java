/*
 * The last verdict RecordCache holds for one path. riskCount is how many verdicts in a row called
 * the path risky; a safe verdict sets it back to 0. (Not the engine's _360Security.ScanEntry.)
 */
package unnamed;

public class ScanEntry {
    public String path;
    public int level = -1;
    public int riskCount = 0;

    public ScanEntry() {
    }

    @Override
    public String toString() {
        return path + "|" + level + "|" + riskCount;
    }
}
