/*
 * Client-side binder proxy that turns the two extraction calls into Parcel transactions on a
 * remote IBinder. Each method takes two pooled parcels, writes the interface token and then the
 * arguments in a fixed order, and transacts with a code that must match the stub's switch. It then
 * rethrows any exception the remote side reported, reads back the int result, and recycles both
 * parcels in finally, even when the call throws.
 */
package com.qihoo.antivirus.update;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class INzExtract$Stub$Proxy implements INzExtract {
    /**
     * The binder for the other process. Every call goes through it, and asBinder hands it back.
     */
    private IBinder remote;

    INzExtract$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return "com.qihoo.antivirus.update.INzExtract";
    }

    @Override
    public int extractAsset(String asset, String path, int flag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.INzExtract");
            _data.writeString(asset);
            _data.writeString(path);
            _data.writeInt(flag);
            // Code 1 selects extractAsset on the receiving stub. A flag value of 0 makes the call
            // synchronous, so it blocks until the reply arrives.
            this.remote.transact(1, _data, _reply, 0);
            // The reply starts with an exception header, so this must come before readInt, or the
            // result would be read from the wrong position.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int extract(String src, String dst, int flag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.qihoo.antivirus.update.INzExtract");
            _data.writeString(src);
            _data.writeString(dst);
            _data.writeInt(flag);
            // Code 2 selects extract. The src, dst and flag write order must match the stub's
            // reads.
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
