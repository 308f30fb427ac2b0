package _360Security;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.qihoo.security.engine.ave.AveScanner;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.List;

/**
 * Local engine (type 1): judges each file on the spot through AveScanner and its virus database,
 * files/ave/signatures.txt in the app's private storage. A listed file gets level 70 and risk
 * class 800, any other readable file level 10.
 */
public class AveEngine implements IEngineBase {
    private static final String TAG = AveEngine.class.getSimpleName();
    public static final String DATABASE_DIR = "ave";
    public static final String DATABASE_NAME = "signatures.txt";
    // The engine's id in the top byte of ScanResult.ruleid.
    private static final int RULE_ID = 0x01000000;

    private final Context context;
    private AveScanner scanner;
    /** 0 uninitialized, 1 ready. */
    private volatile int state = 0;

    public AveEngine(Context context) {
        this.context = context;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public int preload(int type) {
        return 0;
    }

    @Override
    public int unload(int type) {
        return 0;
    }

    @Override
    public int init(int type) {
        File database = new File(new File(this.context.getFilesDir(), DATABASE_DIR), DATABASE_NAME);
        this.scanner = new AveScanner(database);
        this.state = 1;
        return 0;
    }

    @Override
    public int uninit(int type) {
        this.scanner = null;
        this.state = 0;
        return 0;
    }

    @Override
    public int reset(int type) {
        return 0;
    }

    @Override
    public int setOption(int type, String key, String value) {
        return 0;
    }

    /**
     * Answers at once: 0 with the verdict written into the result, or E_FAIL when the file can't
     * be read or the engine is not initialized (the result then goes on unjudged).
     */
    @Override
    public int preScan(int type, ScanResult result) {
        result.state = 7;
        AveScanner s = this.scanner;
        if (s == null) {
            return -2147467259;
        }
        String name;
        try {
            if (result.fileInfo.md5 != null) {
                name = s.lookup(result.fileInfo.md5);
            } else {
                name = s.scanFile(result.fileInfo.filePath);
            }
        } catch (Exception e) {
            Log.e(TAG, "scan failed: " + result.fileInfo.filePath + " " + e);
            return -2147467259;
        }
        if (name != null) {
            result.riskClass = 800;
            result.fileInfo.level = 70;
            result.fileInfo.trojanName = name;
            result.ruleid = RULE_ID;
        } else if (result.fileInfo.level < 0) {
            result.fileInfo.level = 10;
            if (result.riskClass == 1) {
                result.riskClass = 0;
            }
        }
        return 0;
    }

    @Override
    public void cleanup(ScanResult result) {
    }

    @Override
    public int scan(int type, List results) {
        return -2147467263;
    }

    @Override
    public int finish(int type) {
        return 0;
    }

    @Override
    public int backup(int type, ScanResult result, IRestoreManager manager) {
        return -2147467263;
    }

    @Override
    public int process(int type, ScanResult result) {
        return -2147467263;
    }

    @Override
    public int getState(int type) {
        return this.state;
    }

    @Override
    public int stop(int type) {
        return 0;
    }

    @Override
    public String getName(int type) {
        return "AVE";
    }

    @Override
    public String getGlobalStatistics(String key) {
        return null;
    }

    @Override
    public IBinder createSingleSubEngine(int type) {
        return null;
    }

    @Override
    public int update(int type, int flags, String path) {
        return 0;
    }
}
