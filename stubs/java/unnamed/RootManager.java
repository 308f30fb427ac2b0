/*
 * A stand-in for unnamed.RootManager, another version's client of the app's root daemon (a
 * process the app starts as root through su or a native root exploit), which can't be had: this
 * host is not rooted and the exploit is native code. It answers what that client answers when no
 * root daemon could be started, by asking the root service client engine.DynRootManager (itself a
 * stand-in that reports no root).
 */
package unnamed;

import com.qihoo.mkiller.engine.DynRootManager;

public class RootManager {
    private static final RootManager sInstance = new RootManager();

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
}
