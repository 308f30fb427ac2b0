/*
 * Walks a file tree from a root path and reports directories and readable files to the callback as
 * ScanEntry items, counting the files it reports. Child entries are listed through FileScanFilter,
 * which reads this task's excludes list, so exclude prefixes set with setOption affect the next
 * walk. prepare gives getProgress a rough size estimate, and scan replaces it with the number of
 * files reported. Recursion is bounded by maxDepth through currentDepth, and the cancelled flag
 * from ScanTask is checked before each child so a cancel stops the walk early.
 */
package _360Security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.security.engine.FileInfo;
import com.qihoo360.common.codec.CustomAscii85;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FileScanTask extends ScanTask implements MediaScannerConnection.MediaScannerConnectionClient {
    public static final int DEFAULT_MAX_DEPTH = 10;
    private static final String TAG = FileScanTask.class.getSimpleName();
    final Context context;
    /**
     * Progress value: an estimate after prepare, then the reported-file count after scan.
     */
    private int fileCount = 0;
    /**
     * Incremented once for each reported file; directories are not counted.
     */
    private final AtomicInteger foundCount = new AtomicInteger(0);
    /**
     * Path prefixes read by FileScanFilter; setOption only appends, so entries from earlier calls
     * stay in effect.
     */
    final ArrayList excludes = new ArrayList();
    private final File root;
    private final FilenameFilter filter;
    private int currentDepth = 0;
    /**
     * Starts equal to DEFAULT_MAX_DEPTH; setOption can replace it with any positive value.
     */
    private int maxDepth = 10;
    public static final String OPTION_DEPTH = "101";
    public static final String OPTION_EXCLUDES = "102";

    public FileScanTask(Context context, String root, ScanTaskCallback callback) {
        super(callback);
        this.context = context;
        if (!TextUtils.isEmpty(root)) {
            this.root = new File(root);
        } else {
            this.root = null;
        }
        this.filter = new FileScanFilter(this, context);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int prepare() {
        countFiles();
        return 0;
    }

    @Override
    public int reset() {
        return 0;
    }

    @Override
    public int release() {
        return 0;
    }

    @Override
    public int setOption(String key, String value) {
        int ret = 0;
        if (OPTION_DEPTH.equals(key)) {
            // A non-numeric value throws NumberFormatException out of this method instead of
            // returning an error code.
            int val = Integer.parseInt(value);
            if (val > 0) {
                this.maxDepth = val;
            } else {
                ret = -2147024809;
            }
        } else if (OPTION_EXCLUDES.equals(key)) {
            // The value is decoded with CustomAscii85 into a colon-separated list, and an empty
            // decoded string is rejected.
            String excludeString = CustomAscii85.decodeString(value);
            if (TextUtils.isEmpty(excludeString)) {
                ret = -2147024809;
            } else {
                // Each segment becomes one prefix; an empty segment, as from "a::b", adds an empty
                // prefix, and every path starts with it.
                String[] excludeArray = excludeString.split(":");
                for (String str : excludeArray) {
                    this.excludes.add(str);
                }
            }
        } else {
            // An unknown key returns a different error code from a bad value.
            ret = -2147467263;
        }
        return ret;
    }

    @Override
    public int scan() {
        if (this.root != null) {
            // Depth restarts at the root on each scan.
            this.currentDepth = 0;
            walk(this.root);
        }
        // Overwrites the prepare estimate, so getProgress afterwards returns the number of files
        // reported.
        this.fileCount = this.foundCount.get();
        return 0;
    }

    @Override
    public int getProgress() {
        return this.fileCount;
    }

    private void countFiles() {
        // Without a root the estimate is a fixed constant chosen by SDK level. A directory root
        // counts its direct entries, unfiltered, and a file root counts as 1. A listing failure
        // leaves the previous value.
        if (this.root == null) {
            if (Build.VERSION.SDK_INT >= 11) {
                this.fileCount = 200;
            } else {
                this.fileCount = 100;
            }
        } else if (this.root.isDirectory()) {
            try {
                File[] files = this.root.listFiles();
                if (files != null) {
                    this.fileCount = files.length;
                } else {
                    this.fileCount = 0;
                }
            } catch (Throwable th) {
            }
        } else {
            this.fileCount = 1;
        }
    }

    /**
     * The directory is reported before the depth check, so a directory past the limit is still
     * reported but not listed. With maxDepth 10, the root is listed at currentDepth 0 and each
     * level adds one, so a directory entered at currentDepth 11 is reported but its children are
     * not.
     */
    private void walk(File path) {
        if (this.cancelled || !path.exists()) {
            return;
        }
        if (path.isFile() && path.canRead()) {
            addPath(path.getAbsolutePath());
        } else if (path.isDirectory()) {
            addDirectory(path.getAbsolutePath());
            File[] files = null;
            try {
                // A listing failure is handled like an empty directory.
                files = path.listFiles(this.filter);
            } catch (Throwable th) {
            }
            if (files != null && files.length != 0) {
                if (this.currentDepth > this.maxDepth) {
                    return;
                }
                // The increment and decrement wrap only the child loop, so currentDepth returns to
                // its old value even when the loop breaks on cancel.
                this.currentDepth++;
                for (int i = 0; i < files.length; i++) {
                    if (this.cancelled) {
                        break;
                    }
                    // Unreadable children are skipped. Directories recurse through walk, while
                    // files are reported directly, without the exists check that walk performs.
                    if (files[i].canRead()) {
                        if (files[i].isDirectory()) {
                            walk(files[i]);
                        }
                        if (files[i].isFile()) {
                            addPath(files[i].getAbsolutePath());
                        }
                    }
                }
                this.currentDepth--;
            }
        }
    }

    private void addPath(String path) {
        addApkFile(path);
    }

    private void addApkFile(String path) {
        try {
            // Every reported file comes through here, not only APKs. It gets type 1 when the
            // package manager can parse the path as a package archive (GET_ACTIVITIES flag) and
            // type 2 otherwise.
            PackageInfo pkg = this.context.getPackageManager().getPackageArchiveInfo(path, 1);
            int type = pkg != null ? 1 : 2;
            FileInfo fd = new FileInfo(this.context.getPackageName(), path, type, 0, null);
            ScanEntry st = new ScanEntry(4, 2);
            st.fileInfo = fd;
            // Counted only after the FileInfo is built, so an IOException skips both the count and
            // the report.
            this.foundCount.incrementAndGet();
            this.callback.onItem(st);
        } catch (IOException ioe) {
            Log.e(TAG, ioe.toString());
        }
    }

    private void addDirectory(String path) {
        try {
            // Directories are reported with type 0 and never counted, and an IOException drops the
            // directory silently.
            FileInfo fd = new FileInfo(this.context.getPackageName(), path, 0, 0, null);
            ScanEntry st = new ScanEntry(4, 2);
            st.fileInfo = fd;
            this.callback.onItem(st);
        } catch (IOException e) {
        }
    }

    @Override
    public void onMediaScannerConnected() {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
