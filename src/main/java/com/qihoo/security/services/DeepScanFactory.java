package com.qihoo.security.services;

import android.content.Context;
import android.os.RemoteException;

import _360Security.EngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that build the scan requests of the common cases, and an in-process engine for callers
 * that do not bind DeepScanService.
 */
public class DeepScanFactory {
    /** Option that names the engine configuration read by init. */
    public static final String OPTION_CONFIG = "engine.config";

    /** A new engine of its own, in this process; call init before scanning and uninit after. */
    public static IDeepScan create(Context context) {
        return new DeepScanBinder(new EngineManager(context, null));
    }

    /** The configuration must be set before init, which loads the engines it names. */
    public static int setConfigFile(IDeepScan deepScan, String path) throws RemoteException {
        return deepScan.setGlobalOption(OPTION_CONFIG, path);
    }

    public static int scanPath(IDeepScan deepScan, String path) throws RemoteException {
        ArrayList paths = new ArrayList(1);
        paths.add(path);
        return scanPathList(deepScan, paths);
    }

    public static int scanPathList(IDeepScan deepScan, List paths) throws RemoteException {
        ArrayList items = new ArrayList(1);
        items.add(new DeepScanItem(DeepScanItem.TYPE_PATH, paths));
        return deepScan.scan(items);
    }

    public static int scanFile(IDeepScan deepScan, String filePath) throws RemoteException {
        return deepScan.scanFile(filePath, null);
    }

    public static int scanPackage(IDeepScan deepScan, String packageName) throws RemoteException {
        return deepScan.scanPackage(packageName, null);
    }

    public static int scanPackageList(IDeepScan deepScan, List packageNames) throws RemoteException {
        ArrayList items = new ArrayList(1);
        items.add(new DeepScanItem(DeepScanItem.TYPE_PACKAGE, packageNames));
        return deepScan.scan(items);
    }

    /**
     * Every installed package, system ones included, then the extra paths (directories or files)
     * when given.
     */
    public static int scanPackageWithSystem(IDeepScan deepScan, List extraPaths) throws RemoteException {
        ArrayList items = new ArrayList(2);
        items.add(new DeepScanItem(DeepScanItem.TYPE_PACKAGE, null));
        if (extraPaths != null && !extraPaths.isEmpty()) {
            items.add(new DeepScanItem(DeepScanItem.TYPE_PATH, extraPaths));
        }
        return deepScan.scan(items);
    }
}
