/*
 * A stand-in for unnamed.WilcoRuntimeManager, another version's client of the Wilco root runtime
 * (a jar the app runs as root through app_process, with native helpers), which can't be had: this
 * host is not rooted. It answers from com.qihoo.mkiller.wilco.WilcoRuntime (itself a stand-in that
 * reports no root): the runtime's daemon runs, and a connection to it can be made, only when the
 * runtime holds root.
 */
package unnamed;

import com.qihoo.mkiller.wilco.WilcoRuntime;

public class WilcoRuntimeManager {
    private static final WilcoRuntimeManager sInstance = new WilcoRuntimeManager();

    public static WilcoRuntimeManager getInstance() {
        return sInstance;
    }

    /** Whether the runtime's root daemon is running. */
    public boolean isDaemonRunning() {
        return WilcoRuntime.getInst().checkRoot();
    }

    /** Connects to the runtime's root daemon if needed; true when connected. */
    public boolean ensureConnected() {
        return WilcoRuntime.getInst().checkRoot();
    }
}
