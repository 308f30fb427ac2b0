package com.qihoo.security.services;

import android.os.RemoteException;

import _360Security.EngineManager;

import java.util.List;
import java.util.Map;

/**
 * The IDeepScan that DeepScanService hands out and DeepScanFactory.create builds: each call goes to
 * one EngineManager.
 */
class DeepScanBinder extends IDeepScan.Stub {
    final EngineManager manager;

    DeepScanBinder(EngineManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean registerCallback(IScanCallback callback) {
        return manager.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(IScanCallback callback) {
        manager.unregisterCallback(callback);
    }

    @Override
    public int init() {
        return manager.initialize(true);
    }

    @Override
    public int uninit() {
        return manager.release();
    }

    @Override
    public int reset() {
        manager.reset();
        return 0;
    }

    @Override
    public int stop() {
        return manager.close();
    }

    @Override
    public String setOption(String key, String value) throws RemoteException {
        return manager.setProperty(key, value);
    }

    @Override
    public int setGlobalOption(String key, String value) {
        manager.setOption(key, value);
        return 0;
    }

    @Override
    public int scan(List items) {
        return manager.startDeepScan(items);
    }

    @Override
    public int scanPackage(String packageName, Map extra) {
        return manager.scanPackage(packageName, extra);
    }

    @Override
    public int scanFile(String filePath, Map extra) {
        return manager.scanFile(filePath, extra);
    }
}
