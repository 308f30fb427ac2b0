package com.qihoo.security.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * The scan engine as its clients see it (DeepScanService's binder, or DeepScanFactory.create).
 * Return codes are HRESULTs: 0 is success, negative values are failures.
 */
public interface IDeepScan extends IInterface {

    boolean registerCallback(IScanCallback callback) throws RemoteException;

    void unregisterCallback(IScanCallback callback) throws RemoteException;

    /** Loads the engines on the first call and sends onReady. */
    int init() throws RemoteException;

    /** Balances init; the last uninit tears the engines down. */
    int uninit() throws RemoteException;

    int reset() throws RemoteException;

    /** Cancels the running scan; callbacks get onStop. */
    int stop() throws RemoteException;

    /** Scan options: "scan.cloudfirst" ("0"/"1") and "engine.enabled" ("type:0|1"). */
    String setOption(String key, String value) throws RemoteException;

    /** Engine-wide options, read when the engines load ("engine.config" names the config). */
    int setGlobalOption(String key, String value) throws RemoteException;

    int scan(List items) throws RemoteException;

    int scanPackage(String packageName, Map extra) throws RemoteException;

    int scanFile(String filePath, Map extra) throws RemoteException;

    /**
     * Binder base for the engine host. The host lives in the app's process, so asInterface hands
     * back the local object behind a binder.
     */
    public static abstract class Stub extends Binder implements IDeepScan {
        private static final String DESCRIPTOR = "com.qihoo.security.services.IDeepScan";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeepScan asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeepScan ? (IDeepScan) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
