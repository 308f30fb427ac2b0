/*
 * Keeps a lazily created process-wide instance whose construction loads two native libraries and
 * runs setup hooks, plus helpers that decide whether two directories hold the same files by
 * comparing per-file SHA-1 digests. compareDirs builds a name-to-digest map for each directory
 * with getDirDigest and computeFileSha1, then requires allEntriesMatch in both directions.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class UpdatePackageManager {
    private static final boolean enabled = true;
    private static final String NEW_PACK_FILE = "1.5.4.1.pck";
    private static final String NEW_VERSION = "1.5.4.1";
    private static final String OLD_PACK_FILE = "1.5.3.1.pck";
    private static final String OLD_VERSION = "1.5.3.1";
    private static final String TAG = UpdatePackageManager.class.getSimpleName();
    private static final String UPDATE_PATCH_FILE = "1.5.3.1_1.5.4.1.upt";
    private static Context appContext;
    private static UpdatePackageManager instance;

    private UpdatePackageManager() {
        loadNativeLibs();
    }

    /**
     * Only the first call stores its context and creates the instance; later calls return it and
     * ignore their argument.
     */
    public static UpdatePackageManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new UpdatePackageManager();
        }
        return instance;
    }

    private void initCallbacks() {
    }

    private void initListeners() {
    }

    private void initPaths() {
    }

    private void initState() {
    }

    private void initTimers() {
    }

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if a library is missing, which escapes from
     * getInstance and leaves instance null, so the next call tries again.
     */
    private void loadNativeLibs() {
        System.loadLibrary("qvmwrapper-jni-1.0.4.1001");
        System.loadLibrary("cloudscan-jni-1.0.5.3003");
        attachContext(appContext);
        initPaths();
        initTimers();
    }

    public static void attachContext(Context context) {
    }

    private boolean allEntriesMatch(java.util.Map<String, String> first,
            java.util.Map<String, String> second) {
        // One-directional check: every key of second must exist in first with an equal value,
        // while extra keys in first are allowed; for example {a:x, b:y} against {a:x} passes but
        // the reverse fails.
        for (String key : second.keySet()) {
            if (!first.containsKey(key)) {
                return false;
            }
            if (!((String) second.get(key)).equals((String) first.get(key))) {
                return false;
            }
        }
        return true;
    }

    private java.util.Map<String, String> getDirDigest(String path)
            throws IOException, NoSuchAlgorithmException {
        Logger.trace(TAG, "UpdateAve getDirDigest dir=" + path);
        // path must name a readable directory, since listFiles returns null otherwise; only direct
        // children are listed, and a subdirectory among them makes computeFileSha1 throw when it
        // opens it as a file.
        File[] files = new File(path).listFiles();
        java.util.Map<String, String> digestMap = new HashMap<>();
        for (File file : files) {
            digestMap.put(file.getName(), computeFileSha1(file));
        }
        return digestMap;
    }

    private String computeFileSha1(File file) throws IOException, NoSuchAlgorithmException {
        FileInputStream fis = new FileInputStream(file);
        byte[] buf = new byte[8192];
        try {
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            while (true) {
                int read = fis.read(buf);
                if (read == -1) {
                    break;
                }
                sha1Digest.update(buf, 0, read);
            }
            byte[] digestBytes = sha1Digest.digest();
            return BitSetUtil.toHexString(digestBytes);
        } finally {
            fis.close();
        }
    }

    private boolean compareDirs(String dir1, String dir2)
            throws IOException, NoSuchAlgorithmException {
        Logger.trace(TAG, "UpdateAve compareDir src=" + dir1 + " dst=" + dir2);
        java.util.Map<String, String> digest1 = getDirDigest(dir1);
        java.util.Map<String, String> digest2 = getDirDigest(dir2);
        // Equal only if the maps agree both ways, meaning the same file names with the same
        // digests; the second check is skipped once the first fails.
        if (allEntriesMatch(digest1, digest2)) {
            return allEntriesMatch(digest2, digest1);
        }
        return false;
    }

    public void start() {
    }

    public void stop() {
    }

    public void refresh() {
    }

    public void release() {
    }
}
