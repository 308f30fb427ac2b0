package com.qihoo.security.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.qihoo.security.engine.FileInfo;

import java.util.List;

/**
 * Receives the events of a scan from the engine host: onReady after init, onProgress for each
 * reported item, onFinished with the remaining results (more is false on the last call), onError
 * for an engine failure on one file, and onStop after a scan was cancelled.
 */
public interface IScanCallback extends IInterface {

    void onReady() throws RemoteException;

    void onProgress(ScanProgress progress) throws RemoteException;

    void onFinished(List results, boolean more) throws RemoteException;

    void onError(int code, FileInfo fileInfo, String message) throws RemoteException;

    void onStop() throws RemoteException;

    /**
     * Binder base for callbacks. The engine host runs in the app's process, so asInterface hands
     * back the local object behind a binder.
     */
    public static abstract class Stub extends Binder implements IScanCallback {
        private static final String DESCRIPTOR = "com.qihoo.security.services.IScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScanCallback ? (IScanCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
