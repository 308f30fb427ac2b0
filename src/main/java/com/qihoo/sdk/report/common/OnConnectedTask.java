/*
 * Runs on OaidFetcher's executor after a bind. It turns the binder into an IdInterface proxy and
 * reads the ID into OaidFetcher.oaid. It then releases the waiting getOaid caller and unbinds.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.os.IBinder;

final class OnConnectedTask implements Runnable {
    final OaidServiceConnection connection;
    final IBinder binder;

    OnConnectedTask(OaidServiceConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        try {
            OaidFetcher.service = IdInterface.Stub.asInterface(binder);//获得远程对象，格式转变
            OaidFetcher.oaid = OaidFetcher.service.getOaid();//根据远程对象，调用远程对象的方法
        } catch (Throwable e) {
            LogUtil2.logError("MSAHelper", "ServiceConnection", e);
        } finally {
            // The latch is counted down and the service unbound whether or not getOaid succeeds.
            OaidFetcher.latch.countDown();//latch减一，减为0时，等待的线程继续执行
            try {
                // Unbinding uses the stored global context; when that is null the connection stays
                // bound.
                Context context = ConfigStore.getGlobalContext();
                if (context != null) {
                    context.unbindService(OaidFetcher.connection);
                }
            } catch (Throwable e) {
                LogUtil2.logError("MSAHelper", "ServiceConnection", e);
            }
        }
    }
}
