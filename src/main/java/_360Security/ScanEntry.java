/*
 * Carries one scan item: its FileInfo, which is set after construction, plus the type and mode
 * codes given by the task that produced it.
 */
package _360Security;

import com.qihoo.security.engine.FileInfo;

public class ScanEntry {
    public static final int KIND_APP = 2;
    public static final int KIND_FILE = 1;
    public static final int KIND_PACKAGE = 3;

    public FileInfo fileInfo;

    public final int type;

    public final int mode;

    public ScanEntry(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    public int getKind() {
        return 1;
    }

    public FileInfo getFileInfo(int kind) {
        // Returns fileInfo only for kind 0, and null for any other kind.
        return kind == 0 ? this.fileInfo : null;
    }

    @Override
    public String toString() {
        // fileInfo must be set first; when it is null this throws NullPointerException.
        return this.fileInfo.toString();
    }
}
