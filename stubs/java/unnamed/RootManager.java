/*
 * A stand-in for unnamed.RootManager, another version's client of the app's root daemon (a
 * process the app starts as root through su or a native root exploit), which can't be had: this
 * host is not rooted and the exploit is native code. It answers what that client answers when no
 * root daemon could be started, by asking the root service client engine.DynRootManager (itself a
 * stand-in that reports no root).
 */
package unnamed;

import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.util.Shell;

import java.util.HashMap;

public class RootManager {
    private static final RootManager sInstance = new RootManager();

    /** Each registered RootStateListener with the root server listener that forwards to it. */
    private final HashMap<RootStateListener, DynRootManager.RootServerStateListener> listeners =
            new HashMap<RootStateListener, DynRootManager.RootServerStateListener>();

    public static RootManager getInstance() {
        return sInstance;
    }

    /** Whether the app holds root. */
    public boolean hasRoot() {
        return DynRootManager.get().hasRoot();
    }

    /** Whether the root daemon is running, so commands can be run as root. */
    public boolean isDaemonRunning() {
        return DynRootManager.get().isRootServiceRunning();
    }

    /** Whether an su binary is on the device (the file is looked up, nothing is run). */
    public static boolean hasSuBinary() {
        return Shell.hasSuCmd();
    }

    /** Starts the root daemon; without root it stays at state 8. */
    public static void startRootService() {
        DynRootManager.startRootService();
    }

    /** The root daemon's state code: 2 starting, 4 running, 8 root not usable. */
    public int getRootState() {
        return DynRootManager.get().getRootServerState();
    }

    /** Runs cmd as root through the daemon, waiting up to timeout seconds; null without root. */
    public String runCommandForOutput(String cmd, String timeout) {
        return DynRootManager.get().execv(cmd, timeout);
    }

    /** Tells listener each new state code of the root daemon; adding it twice has no effect. */
    public synchronized void addListener(final RootStateListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        DynRootManager.RootServerStateListener forwarder = new DynRootManager.RootServerStateListener() {
            @Override
            public void onRootServerStateChanged(int newState) {
                listener.onRootCodeChanged(newState);
            }
        };
        listeners.put(listener, forwarder);
        DynRootManager.get().registerRootServerStateListener(forwarder);
    }

    public synchronized void removeListener(RootStateListener listener) {
        DynRootManager.RootServerStateListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            DynRootManager.get().unRegisterRootServerStateListener(forwarder);
        }
    }
}
