package _360Security;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.ScanResult;

/**
 * The loaded engines by type: 1 the local signature engine, 2 the cloud hash query, 5 the cloud
 * QVM query, 7 the sample upload. Other types have no engine in this app.
 */
public class ScanEngine {
    // E_NOTIMPL
    private static final int E_NOTIMPL = -2147467263;

    private final Context context;
    private final SparseArray engines = new SparseArray();

    public ScanEngine(Context context) {
        this.context = context;
    }

    private IEngineBase create(int type) {
        switch (type) {
            case 1:
                return new AveEngine(this.context);
            case 2:
                return new CloudScanEngine(this.context);
            case 5:
                return new CloudQvmEngine(this.context);
            case 7:
                return new SampleEngine(this.context);
            default:
                return null;
        }
    }

    /** Creates the engine of this type, once, and lets it preload. */
    public synchronized int load(int type) throws RemoteException {
        IEngineBase base = (IEngineBase) this.engines.get(type);
        if (base != null) {
            return 0;
        }
        base = create(type);
        if (base == null) {
            return E_NOTIMPL;
        }
        this.engines.put(type, base);
        return base.preload(type);
    }

    /** Initializes a loaded engine; an engine whose init fails stays loaded and keeps answering. */
    public int start(int type) throws RemoteException {
        IEngineBase base = getEngine(type);
        return base != null ? base.init(type) : E_NOTIMPL;
    }

    public synchronized IEngineBase getEngine(int type) {
        return (IEngineBase) this.engines.get(type);
    }

    public int resetEngine(int type) throws RemoteException {
        IEngineBase base = getEngine(type);
        return base != null ? base.reset(type) : E_NOTIMPL;
    }

    public int finishEngine(int type) throws RemoteException {
        IEngineBase base = getEngine(type);
        return base != null ? base.finish(type) : E_NOTIMPL;
    }

    public int setOption(int type, String key, String value) throws RemoteException {
        IEngineBase base = getEngine(type);
        return base != null ? base.setOption(type, key, value) : E_NOTIMPL;
    }

    /** The engine's state, or -1 when no engine of this type is loaded. */
    public int getState(int type) throws RemoteException {
        IEngineBase base = getEngine(type);
        return base != null ? base.getState(type) : -1;
    }

    /** A finished result: every engine frees what it holds for it. */
    public void reportResult(ScanResult result) throws RemoteException {
        IEngineBase[] all;
        synchronized (this) {
            all = new IEngineBase[this.engines.size()];
            for (int i = 0; i < all.length; i++) {
                all[i] = (IEngineBase) this.engines.valueAt(i);
            }
        }
        for (IEngineBase base : all) {
            base.cleanup(result);
        }
    }

    /** Stops, uninitializes and unloads every engine; load starts afresh afterwards. */
    public synchronized void release() throws RemoteException {
        for (int i = 0; i < this.engines.size(); i++) {
            int type = this.engines.keyAt(i);
            IEngineBase base = (IEngineBase) this.engines.valueAt(i);
            base.stop(type);
            base.uninit(type);
            base.unload(type);
        }
        this.engines.clear();
    }
}
