/*
 * Exposes an Authenticator to the system: onCreate builds it once with this service as its
 * context, and onBind hands out that authenticator's binder.
 */
package com.qihoo.mkiller.daemon.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticationService extends Service {

	private Authenticator authenticator = null;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new Authenticator(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return (authenticator==null)? 
				null : 
					authenticator.getIBinder();
	}

}
