/*
 * Wraps a local QVMScanner as an engine. preload opens its database, init creates the scanner from
 * the native library path and the app's private qvm directory, and preScan runs ScanFile on one
 * file. scan, backup, process and finish all return the same negative code, and getState reports 1
 * regardless, so preScan is the only step that scans.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.qihoo.security.engine.qvm.QVMScanner;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.utils.NativeLoader;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class QvmEngine implements IEngineBase {
    private static final String TAG = QvmEngine.class.getSimpleName();
    public static final String MODULE_DIR = "qvm";
    public static final String DB_ZIP_NAME = "qvmdb.zip";

    final Context context;

    final QVMScanner scanner = new QVMScanner();
    private int state = 0;

    public QvmEngine(Context context) {
        this.context = context;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public int preload(int flags) {
        // A false from openDatabase becomes a negative error code, and true becomes 0.
        return scanner.openDatabase(context) ? 0 : -2147467259;
    }

    @Override
    public int unload(int flags) {
        return 0;
    }

    @Override
    public int init(int flags) {
        int ret;
        String module = NativeLoader.getLibraryPath(context,
                 "aqvm-2.0.1003");
        // getFileStreamPath resolves qvm inside the app's private files directory; the path is
        // passed as the root without checking that it exists.
        String root = context.getFileStreamPath(MODULE_DIR).getAbsolutePath();
        ret = scanner.CreateScanner(module, root);
        if (ret != 0) {
            String desc = String.format(Locale.US, "Create failed,module=%s, model=%s,err=%d", module, root, ret);
            Log.e(TAG, desc);
        } else {
            Log.i(TAG, "QVM engine create ok");
            ret = 0;
        }
        return ret;
    }

    @Override
    public int uninit(int flags) {
        return 0;
    }

    @Override
    public int reset(int flags) {
        return 0;
    }

    @Override
    public int setOption(int flags, String option, String value) {
        return 0;
    }

    @Override
    public synchronized int preScan(int flags, ScanResult results) {
        // The method is synchronized on the engine, so concurrent preScan calls run ScanFile one
        // at a time on the shared scanner.
        int ret = 1;
        // State 8 is set before scanning, so it stays even when ScanFile fails.
        results.state=8;
        ScanOutput output = new ScanOutput(Objects.requireNonNull(scanner));
        // A nonzero return from ScanFile becomes this fixed error code; on success 1 is returned
        // and nothing besides state is written to results.
        if (0 != scanner.ScanFile(results.fileInfo.filePath, 1, output)) {
            ret = -2147467259;
        } else {
            int resultCode = output.resultCode;
        }
        return ret;
    }

    @Override
    public int scan(int flags, List results) {
        return -2147467263;
    }

    @Override
    public int backup(int flags, ScanResult results, IRestoreManager data) {
        return -2147467263;
    }

    @Override
    public int process(int flags, ScanResult results) {
        return -2147467263;
    }

    @Override
    public int stop(int flags) {
        return 0;
    }

    @Override
    public int finish(int flags) {
        return -2147467263;
    }

    @Override
    public int getState(int flags) {
        // Always 1, whether or not preload or init succeeded.
        return 1;
    }

    @Override
    public void cleanup(ScanResult results) {

    }

    @Override
    public int update(int flags, int cmd, String url) {
        return 0;
    }

    @Override
    public String getName(int flags) {
        return "QVM";
    }

    @Override
    public String getGlobalStatistics(String uri) {
        return null;
    }

    @Override
    public IBinder createSingleSubEngine(int i) {
        return null;
    }
}
