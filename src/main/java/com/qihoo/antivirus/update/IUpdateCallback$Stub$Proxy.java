/*
 * Client-side binder proxy for the update callback interface, used to deliver progress and result
 * events to another process. Every method writes the interface token and its arguments into a
 * pooled Parcel in a fixed order, transacts synchronously with a code from 1 to 9 that the stub's
 * switch decodes, and rethrows any exception the remote side reported. Booleans travel as ints 1
 * or 0. OnFileUpdate alone also reads data back, copying the callee's version of the list into the
 * caller's list. Both parcels are recycled in finally on every path.
 */
package com.qihoo.antivirus.update;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class IUpdateCallback$Stub$Proxy implements IUpdateCallback {
    /**
     * The binder for the process that receives the callbacks. Every transaction goes through it.
     */
    private IBinder remote;

    IUpdateCallback$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return "com.qihoo.antivirus.update.IUpdateCallback";
    }

    @Override
    public void OnFileUpdate(List<UpdateFileInfo> list, long totalSize, String jobId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            // The list is written as a typed list, and each element is flattened through
            // UpdateFileInfo's Parcelable support.
            _data.writeTypedList(list);
            _data.writeLong(totalSize);
            _data.writeString(jobId);
            // Code 1 matches TRANSACTION_OnFileUpdate. Flag 0 means the caller waits for the
            // receiver to finish.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            // The stub writes the list back after its handler returns, so the caller's list ends
            // up holding whatever the receiver left in it. This makes the list an in/out argument.
            _reply.readTypedList(list, UpdateFileInfo.CREATOR);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnFileDownloadingBegin(String jobId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(jobId);
            this.remote.transact(2, _data, _reply, 0);
            // Rethrows an exception that the receiving side recorded in the reply. There is no
            // result to read afterwards.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnFileDownloadingProgress(String recvSize, long totalRecvSize, long totalSize) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            // recvSize is sent as a string while both totals are longs. The stub reads one string
            // and then two longs in the same order.
            _data.writeString(recvSize);
            _data.writeLong(totalRecvSize);
            _data.writeLong(totalSize);
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnFileDownloadingRetry(String jobId, int errorCode, int retryCount) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(jobId);
            _data.writeInt(errorCode);
            _data.writeInt(retryCount);
            // jobId is written first, then errorCode, then retryCount. The stub's case 4 reads
            // them in that order.
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnFileDownloadingEnd(String jobId, long dwTaskID, long dwResultCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(jobId);
            _data.writeLong(dwTaskID);
            _data.writeLong(dwResultCode);
            // Both dwTaskID and dwResultCode travel as longs here, unlike OnError, whose dwTaskID
            // is an int.
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnError(String jobId, int dwTaskID, String strDesc) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(jobId);
            _data.writeInt(dwTaskID);
            _data.writeString(strDesc);
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnDataFileUpdated(String strFileName, boolean isfull) throws RemoteException {
        // Starts at 0 so that a false isfull is sent as 0. It is set to 1 only when isfull is
        // true.
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(strFileName);
            if (isfull) {
                i = 1;
            }
            // The stub decodes any nonzero int as true.
            _data.writeInt(i);
            this.remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnDataFilePatch(String file_path, String md5, int result, int error_code, int ota_error_code, int upgrade_type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            _data.writeString(file_path);
            _data.writeString(md5);
            _data.writeInt(result);
            _data.writeInt(error_code);
            _data.writeInt(ota_error_code);
            _data.writeInt(upgrade_type);
            // The two strings are followed by four ints, and the stub's case 8 must read six
            // values in this order.
            this.remote.transact(8, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void OnFileUpdateComplete(boolean hasupdate) throws RemoteException {
        // Encodes hasupdate the same way as isfull above: 1 for true, 0 for false.
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.IUpdateCallback");
            if (hasupdate) {
                i = 1;
            }
            _data.writeInt(i);
            // Code 9 is the last transaction code defined for this interface.
            this.remote.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
