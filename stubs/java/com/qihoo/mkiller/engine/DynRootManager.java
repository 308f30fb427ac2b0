/*
 * A stand-in for com.qihoo.mkiller.engine.DynRootManager, the client of the app's root service (a
 * daemon the app starts as root through a native root exploit), which can't be had: this host is
 * not rooted and the exploit is native code. It reports what that client reports on a phone
 * where rooting failed: no root, the root service not running, server state 8 (root not usable),
 * and every command refused.
 */
package com.qihoo.mkiller.engine;

import java.util.ArrayList;

public class DynRootManager {
    /** Root server states: 2 starting, 4 running, 8 root not usable. */
    public static final int STATE_ROOT_UNUSABLE = 8;
    /** Return code of the last root attempt: the exploit found no way to root. */
    public static final int RET_NO_ROOT = -1;

    public interface RootServerStateListener {
        void onRootServerStateChanged(int newState);
    }

    private static final DynRootManager sInstance = new DynRootManager();
    private final ArrayList listeners = new ArrayList();

    public static DynRootManager get() {
        return sInstance;
    }

    /** Would start the root service; without root it stays at state 8. */
    public static void startRootService() {
    }

    public boolean hasRoot() {
        return false;
    }

    public boolean isRootServiceRunning() {
        return false;
    }

    public int getRootServerState() {
        return STATE_ROOT_UNUSABLE;
    }

    public int getRetCode() {
        return RET_NO_ROOT;
    }

    public synchronized void registerRootServerStateListener(RootServerStateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public synchronized void unRegisterRootServerStateListener(RootServerStateListener listener) {
        this.listeners.remove(listener);
    }

    /** Runs a command as root; refused (non-zero) without root. */
    public int exec(String cmd, String timeout) {
        return RET_NO_ROOT;
    }

    /** Runs a command as root and returns its output; null without root. */
    public String execv(String cmd, String timeout) {
        return null;
    }
}
