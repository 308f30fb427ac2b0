/*
 * The binder interface of the app's VPN service (vpnserv), as an AIDL compiler would write it:
 * DefendService binds vpnserv and keeps the result of Stub.asInterface as DefendService.myVpnService;
 * the settings screen and DefendReceiver switch the VPN, safe DNS and URL interception through it.
 */
package com.qihoo.mkiller.vpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Ivpnserv extends IInterface {

    boolean setVPN(boolean on) throws RemoteException;

    boolean setDNS(boolean on) throws RemoteException;

    boolean setURLIntercept(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements Ivpnserv {
        private static final String DESCRIPTOR = "com.qihoo.mkiller.vpn.Ivpnserv";
        static final int TRANSACTION_setVPN = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setDNS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setURLIntercept = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service runs in this process, else a proxy over the binder. */
        public static Ivpnserv asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof Ivpnserv) {
                return (Ivpnserv) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setVPN:
                    data.enforceInterface(DESCRIPTOR);
                    result = setVPN(data.readInt() != 0);
                    break;
                case TRANSACTION_setDNS:
                    data.enforceInterface(DESCRIPTOR);
                    result = setDNS(data.readInt() != 0);
                    break;
                case TRANSACTION_setURLIntercept:
                    data.enforceInterface(DESCRIPTOR);
                    result = setURLIntercept(data.readInt() != 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements Ivpnserv {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private boolean call(int code, boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(on ? 1 : 0);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setVPN(boolean on) throws RemoteException {
                return call(TRANSACTION_setVPN, on);
            }

            @Override
            public boolean setDNS(boolean on) throws RemoteException {
                return call(TRANSACTION_setDNS, on);
            }

            @Override
            public boolean setURLIntercept(boolean on) throws RemoteException {
                return call(TRANSACTION_setURLIntercept, on);
            }
        }
    }
}
