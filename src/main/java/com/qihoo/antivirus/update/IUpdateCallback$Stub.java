/*
 * Server-side binder base for the update callback interface. The receiving process subclasses it
 * and implements the nine event methods. onTransact checks the interface token, reads arguments in
 * the same order the proxy writes them, calls the matching method and writes an empty success
 * header. asInterface returns the local object within one process and a proxy otherwise. Only code
 * 1 sends data back: the possibly modified file list.
 */
package com.qihoo.antivirus.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract class IUpdateCallback$Stub extends Binder implements IUpdateCallback {
    /**
     * These constants name the codes 1 to 9, but onTransact switches on literals, so both must be
     * changed together with the proxy.
     */
    static final int TRANSACTION_OnDataFilePatch = 8;
    static final int TRANSACTION_OnDataFileUpdated = 7;
    static final int TRANSACTION_OnError = 6;
    static final int TRANSACTION_OnFileDownloadingBegin = 2;
    static final int TRANSACTION_OnFileDownloadingEnd = 5;
    static final int TRANSACTION_OnFileDownloadingProgress = 3;
    static final int TRANSACTION_OnFileDownloadingRetry = 4;
    static final int TRANSACTION_OnFileUpdate = 1;
    static final int TRANSACTION_OnFileUpdateComplete = 9;
    private static final String DESCRIPTOR = "com.qihoo.antivirus.update.IUpdateCallback";

    public IUpdateCallback$Stub() {
        // Registering the descriptor lets asInterface in the same process return this object
        // instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    public static IUpdateCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A binder from another process, or one whose local interface is of another type, is
        // wrapped in a proxy.
        if (iin == null || !(iin instanceof IUpdateCallback)) {
            return new IUpdateCallback$Stub$Proxy(obj);
        }
        return (IUpdateCallback) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String _arg0;
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                // Builds a fresh list from the parcel. The same list object is passed to the
                // handler and then written back.
                ArrayList createTypedArrayList = data.createTypedArrayList(UpdateFileInfo.CREATOR);
                OnFileUpdate(createTypedArrayList, data.readLong(), data.readString());
                reply.writeNoException();
                // Writing the list after the handler runs lets the caller's readTypedList pick up
                // any changes the handler made to it.
                reply.writeTypedList(createTypedArrayList);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                OnFileDownloadingBegin(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                OnFileDownloadingProgress(data.readString(), data.readLong(), data.readLong());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                // _arg0 is shared by several cases. Each case assigns it before use, so no value
                // carries over between codes.
                _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                OnFileDownloadingRetry(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                _arg0 = data.readString();
                // Longs are read here because the proxy writes dwTaskID and dwResultCode with
                // writeLong. Reading ints would misalign the parcel.
                long _arg1l = data.readLong();
                long _arg2l = data.readLong();
                OnFileDownloadingEnd(_arg0, _arg1l, _arg2l);
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                _arg0 = data.readString();
                int _arg1i = data.readInt();
                String _arg2s = data.readString();
                OnError(_arg0, _arg1i, _arg2s);
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                _arg0 = data.readString();
                // Any nonzero int becomes true, matching the proxy's 1 for true.
                boolean _arg1b = data.readInt() != 0;
                OnDataFileUpdated(_arg0, _arg1b);
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                _arg0 = data.readString();
                String _arg1s = data.readString();
                // After the two strings come four ints: result, error_code, ota_error_code and
                // upgrade_type, in that order.
                int _arg2i = data.readInt();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                int _arg5 = data.readInt();
                OnDataFilePatch(_arg0, _arg1s, _arg2i, _arg3, _arg4, _arg5);
                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                OnFileUpdateComplete(data.readInt() != 0);
                reply.writeNoException();
                return true;
            // This code is answered with the descriptor alone and no token check, so a caller can
            // learn which interface this binder serves.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Codes outside 1 to 9 and the descriptor query are left to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
