/*
 * Bound service through which the sync framework reaches the sync adapter. onCreate first tries to
 * start ControlService and ignores any exception. It then creates one process-wide SyncAdapter
 * under a static lock, and onBind hands out that adapter's binder.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.mkiller.daemon.ControlService;

public class SyncService extends Service
{
	public static final boolean TESTLOG = false;
	private static final String TAG = ControlService.class.getSimpleName();
    private static Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    public void onCreate() {
	    super.onCreate();
	    try {
	        ControlService.startControlService();
	    } catch (Exception e) {
	    }
		// The static lock and null check keep a single adapter in the process, even if the service
		// is created more than once.
		synchronized (sSyncAdapterLock) {
			if (sSyncAdapter == null) {
				sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

    // The following callback method is called by the framework to obtain the sync
	// adapter's binder:
	@Override
	public IBinder onBind(Intent intent) {
		// The framework calls onCreate before onBind, so the adapter is normally set by now; the
		// null check only guards the binder call.
		return sSyncAdapter == null ? null : sSyncAdapter.getSyncAdapterBinder();
	}

	public void onDestroy() {
		super.onDestroy();
    }
}
