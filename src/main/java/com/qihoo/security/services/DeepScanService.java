package com.qihoo.security.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import _360Security.EngineManager;

/**
 * Hosts the scan engine for the app's screens: binding returns an IDeepScan over one EngineManager
 * that lives as long as the service.
 */
public class DeepScanService extends Service {
    private EngineManager manager;
    private DeepScanBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new EngineManager(this, null);
        binder = new DeepScanBinder(manager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // A running scan is cancelled first; release tears the engines down once every init
        // made through the binder is balanced.
        manager.close();
        while (manager.isInitialized()) {
            manager.release();
        }
        super.onDestroy();
    }
}
