/*
 * Client side of the IDeepScan Binder interface; each method sends one blocking transaction to the
 * remote binder and returns the reply. Every call follows the same order: obtain two Parcels,
 * write the interface token and arguments into the one named Result, call transact with a fixed
 * code from 1 to 16, let readException rethrow any exception the service reported, then read the
 * return value from the one named data. Both parcels are recycled in finally. Codes and argument
 * order must match what the receiving side reads, or the call decodes the wrong fields.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;

import java.util.List;

public class DeepScanProxy implements IDeepScan {
    /**
     * Every call goes through this binder, and asBinder hands it back unchanged.
     */
    private IBinder remote;

    public DeepScanProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        // The same descriptor is written as the token at the start of every request; generated
        // stubs check it with enforceInterface before reading arguments.
        return "com.qihoo.security.services.IDeepScan";
    }

    public int getVersion() throws RemoteException {
        // Result is the outgoing request and data receives the reply; transact takes them in that
        // order.
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // Flag 0 makes this a two-way call, so the calling thread blocks until the service has
            // written its reply.
            this.remote.transact(1, Result, data, 0);
            // readException must come before readInt, because the reply begins with an exception
            // header; reading in another order would take that header as the return value.
            data.readException();
            i = data.readInt();
        } finally {
            // Both parcels go back to the pool in finally, also when transact or readException
            // throws.
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int init() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            this.remote.transact(2, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int uninit() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            this.remote.transact(3, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int setGlobalOption(String optionName, String value) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // Name is written before value, and the receiver reads them in that order.
            Result.writeString(optionName);
            Result.writeString(value);
            this.remote.transact(4, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public boolean registerCallback(IScanCallback callback) throws RemoteException {
        boolean flag = false;
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // A null callback is sent as a null binder instead of throwing.
            Result.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(5, Result, data, 0);
            data.readException();
            // Any nonzero reply int counts as success; 0 gives false.
            flag = 0 != data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return flag;
    }

    public void unregisterCallback(IScanCallback callback) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            Result.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(6, Result, data, 0);
            // No return value is read, but readException still runs so that a failure on the
            // service side is thrown here.
            data.readException();
        } finally {
            data.recycle();
            Result.recycle();
        }
    }

    public String getOption(String i) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        String s;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            Result.writeString(i);
            this.remote.transact(7, Result, data, 0);
            data.readException();
            // getOption and setOption reply with a string; readString yields null when the service
            // wrote a null string.
            s = data.readString();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return s;
    }

    public String setOption(String optionName, String value) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        String s;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            Result.writeString(optionName);
            Result.writeString(value);
            this.remote.transact(8, Result, data, 0);
            data.readException();
            s = data.readString();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return s;
    }

    public int scan(List taskIds) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // writeTypedList needs every element to be Parcelable; the raw List type gives no
            // compile-time check, so a wrong element fails at runtime.
            Result.writeTypedList(taskIds);
            this.remote.transact(9, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int scanPackage(String taskId) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // scanPackage and scanFile each send a single string, under codes 10 and 11.
            Result.writeString(taskId);
            this.remote.transact(10, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int scanFile(String phone) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            Result.writeString(phone);
            this.remote.transact(11, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int pause() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // pause, resume, stop and reset send nothing beyond the token and differ only in their
            // codes, 12 to 15.
            this.remote.transact(12, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int resume() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            this.remote.transact(13, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int stop() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            this.remote.transact(14, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int reset() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            this.remote.transact(15, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public int fix(List taskIds) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScan");
            // Uses the same typed-list encoding as scan, sent under code 16.
            Result.writeTypedList(taskIds);
            this.remote.transact(16, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }
}
