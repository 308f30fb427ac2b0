package com.qihoo.security.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * One scan engine. Every call names the engine type it is meant for, so one object can serve
 * several types. preScan judges one result at once (0) or asks for it to be queued (non-zero);
 * scan judges a queued batch.
 */
public interface IEngineBase extends IInterface {

    int preload(int type) throws RemoteException;

    int unload(int type) throws RemoteException;

    int init(int type) throws RemoteException;

    int uninit(int type) throws RemoteException;

    int reset(int type) throws RemoteException;

    int setOption(int type, String key, String value) throws RemoteException;

    int preScan(int type, ScanResult result) throws RemoteException;

    void cleanup(ScanResult result) throws RemoteException;

    int scan(int type, List results) throws RemoteException;

    int finish(int type) throws RemoteException;

    int backup(int type, ScanResult result, IRestoreManager manager) throws RemoteException;

    int process(int type, ScanResult result) throws RemoteException;

    int getState(int type) throws RemoteException;

    int stop(int type) throws RemoteException;

    String getName(int type) throws RemoteException;

    String getGlobalStatistics(String key) throws RemoteException;

    IBinder createSingleSubEngine(int type) throws RemoteException;

    int update(int type, int flags, String path) throws RemoteException;

    /**
     * Binder base for engines served by a service. Engines run in the app's process, so
     * asInterface hands back the local object behind a binder.
     */
    public static abstract class Stub extends Binder implements IEngineBase {
        private static final String DESCRIPTOR = "com.qihoo.security.services.IEngineBase";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEngineBase asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEngineBase ? (IEngineBase) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
