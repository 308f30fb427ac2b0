/*
 * Client side of the IDeepScanFactory Binder interface, built like DeepScanProxy: getVersion sends
 * code 1, and create sends an engine number under code 2 and returns the reply's binder wrapped as
 * an IDeepScan.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IDeepScanFactory;

public class DeepScanFactoryProxy implements IDeepScanFactory {
    private IBinder remote;

    public DeepScanFactoryProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public String getInterfaceDescriptor() {
        return "com.qihoo.security.services.IDeepScanFactory";
    }

    public int getVersion() throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        int i;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScanFactory");
            // This is a blocking two-way call; the reply is read only after readException.
            this.remote.transact(1, Result, data, 0);
            data.readException();
            i = data.readInt();
        } finally {
            data.recycle();
            Result.recycle();
        }

        return i;
    }

    public IDeepScan create(int engine) throws RemoteException {
        Parcel Result = Parcel.obtain();
        Parcel data = Parcel.obtain();

        IDeepScan subEngine;
        try {
            Result.writeInterfaceToken("com.qihoo.security.services.IDeepScanFactory");
            Result.writeInt(engine);
            this.remote.transact(2, Result, data, 0);
            data.readException();
            // Stub.asInterface returns null for a null binder, the local object when the service
            // lives in this process, and otherwise a proxy over the returned binder.
            subEngine =IDeepScan.Stub.asInterface(data.readStrongBinder());
        } finally {
            data.recycle();
            Result.recycle();
        }

        return subEngine;
    }
}
