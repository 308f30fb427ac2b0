/*
 * Server-side binder base for the extraction interface. Subclasses implement extractAsset and
 * extract, and onTransact unpacks each incoming parcel and dispatches to them by transaction code.
 * asInterface is how callers obtain an INzExtract: they get the object itself when it lives in
 * their process, or otherwise a proxy that marshals calls back here.
 */
package com.qihoo.antivirus.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class INzExtract$Stub extends Binder implements INzExtract {
    static final int TRANSACTION_extractAsset = 1;
    static final int TRANSACTION_extract = 2;
    private static final String DESCRIPTOR = "com.qihoo.antivirus.update.INzExtract";

    public INzExtract$Stub() {
        // Registering the descriptor lets queryLocalInterface find this object when the caller is
        // in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static INzExtract asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A local match is used directly with no marshaling. Any other binder, or one of the wrong
        // type, is wrapped in a proxy.
        if (iin == null || !(iin instanceof INzExtract)) {
            return new INzExtract$Stub$Proxy(obj);
        }
        return (INzExtract) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int _result;
        switch (code) {
            case 1:
                // Rejects parcels whose interface token is not this descriptor, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads take asset, path and flag
                // in the same order the proxy wrote them.
                _result = extractAsset(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                _result = extract(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            // This code is answered by writing only the descriptor, with no token check, so any
            // caller can ask which interface the binder implements.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
