/*
 * Judges files for PathScanner and UploadTask with the scan engine's own engines, in this process:
 * the cloud hash query (type 2, _360Security.CloudScanEngine) first, then the local signature
 * engine (type 1, _360Security.AveEngine) for each file the cloud left unjudged (no reply, no
 * network, or a level the cloud doesn't know). Every verdict is also kept in RecordCache. One
 * client is shared; obtain and release count its users, and the last release frees the engines.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import _360Security.ScanEngine;

import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.utils.SysInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudQueryClient {
    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_CLOUD = 2;
    // E_FAIL
    private static final int E_FAIL = -2147467259;

    private static CloudQueryClient sInstance;
    private static int sRefCount = 0;

    private final ScanEngine engine;

    private CloudQueryClient(Context context) throws RemoteException {
        this.engine = new ScanEngine(context);
        this.engine.load(TYPE_CLOUD);
        this.engine.start(TYPE_CLOUD);
        this.engine.load(TYPE_LOCAL);
        this.engine.start(TYPE_LOCAL);
        // The same device details the engine host gives its cloud engines (NetQuery.COMMON_OPTIONS).
        setOption("1", SysInfo.getHwUUID(context));
        setOption("5", SysInfo.getManufacturer(context));
        setOption("6", SysInfo.getModel(context));
        setOption("7", SysInfo.getSDK(context));
        setOption("8", SysInfo.getOSVer(context));
        setOption("10", SysInfo.getLang(context));
    }

    private void setOption(String key, String value) throws RemoteException {
        if (!TextUtils.isEmpty(value)) {
            this.engine.setOption(TYPE_CLOUD, key, value);
        }
    }

    public static synchronized CloudQueryClient obtain(Context context) throws RemoteException {
        if (sInstance == null) {
            sInstance = new CloudQueryClient(context.getApplicationContext());
        }
        sRefCount++;
        return sInstance;
    }

    /**
     * Writes a verdict into each file's ScanResult. Returns 0 when every file got one, from the
     * cloud or the local engine, and E_FAIL when some file (or the whole list) stayed unjudged.
     */
    public synchronized int query(List<FileStatusExtra> files) throws RemoteException {
        ArrayList<ScanResult> results = new ArrayList<ScanResult>();
        boolean complete = !files.isEmpty();
        for (FileStatusExtra file : files) {
            if (file.scanResult == null || file.scanResult.fileInfo == null) {
                complete = false;
            } else {
                results.add(file.scanResult);
            }
        }
        if (results.isEmpty()) {
            return E_FAIL;
        }

        // Each query starts afresh, so failures of earlier queries don't keep the cloud off.
        this.engine.resetEngine(TYPE_CLOUD);
        IEngineBase cloud = this.engine.getEngine(TYPE_CLOUD);
        for (ScanResult result : results) {
            cloud.preScan(TYPE_CLOUD, result);
        }
        cloud.scan(TYPE_CLOUD, results);

        IEngineBase local = this.engine.getEngine(TYPE_LOCAL);
        RecordCache cache = RecordCache.getInstance();
        for (ScanResult result : results) {
            if (result.fileInfo.level < 0) {
                local.preScan(TYPE_LOCAL, result);
            }
            if (result.fileInfo.level < 0) {
                complete = false;
            } else {
                cache.record(result);
            }
        }
        return complete ? 0 : E_FAIL;
    }

    public void release() throws RemoteException {
        synchronized (CloudQueryClient.class) {
            if (sInstance != this || --sRefCount > 0) {
                return;
            }
            sInstance = null;
            sRefCount = 0;
        }
        synchronized (this) {
            this.engine.release();
        }
    }
}
