/*
 * Relays bind results to OaidFetcher: a connection hands the binder to OnConnectedTask on the
 * shared executor, and a disconnect clears OaidFetcher.service so the next getOaid binds again.
 */
package com.qihoo.sdk.report.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class OaidServiceConnection implements ServiceConnection {
    OaidServiceConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil2.logInfo("MSAHelper", "Service has unexpectedly onServiceConnected");
        OaidFetcher.executor.submit(new OnConnectedTask(this, service));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil2.logInfo("MSAHelper", "Service has unexpectedly disconnected");
        OaidFetcher.service = null;
    }
}
