/*
 * Exposes a SyncAuthenticator to the system: onCreate builds it once with this service as its
 * context, and onBind hands out that authenticator's binder.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.SyncAuthenticator;

public class AuthenticationService extends Service {

	private SyncAuthenticator authenticator = null;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new SyncAuthenticator(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return (authenticator==null)? 
				null : 
					authenticator.getIBinder();
	}

}
