/*
 * Reports each target once per overrun. report records the target's id, isCandidate then skips
 * that id, and reset or stop clears it so a later overrun counts again.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

final class WatchListenerImpl implements WatchListener {
    private final Set watchedKeys = new HashSet();

    WatchListenerImpl() {
    }

    @Override
    public final boolean isCandidate(WatchTarget targetInfo) {
        // Example: with the 30000 ms limit, a tickTime of 35000 qualifies unless its id is already
        // recorded; unstarted targets keep tickTime 0 and never qualify.
        return targetInfo.tickTime > WatcherManager.maxTimeMillis && !this.watchedKeys.contains(targetInfo.key().targetId);
    }

    @Override
    public final void onRegistered(WatchTarget targetInfo) {
        LogUtil2.logDebug("WatcherHandlerImpl", "onTargetRegistered: " + targetInfo);
    }

    @Override
    public final void onStarted(WatchTarget targetInfo) {
        LogUtil2.logDebug("WatcherHandlerImpl", "onTargetStarted: " + targetInfo);
    }

    @Override
    public final void onReset(WatchTarget targetInfo) {
        LogUtil2.logDebug("WatcherHandlerImpl", "onTargetReset: " + targetInfo);
        this.watchedKeys.remove(targetInfo.key().targetId);
    }

    @Override
    public final void onStopping(WatchTarget targetInfo) {
        LogUtil2.logDebug("WatcherHandlerImpl", "onTargetStopping: " + targetInfo);
        this.watchedKeys.remove(targetInfo.key().targetId);
    }

    @Override
    public final void report(WatchTarget targetInfo) {
        LogUtil2.logDebug("WatcherHandlerImpl", "process: " + targetInfo);
        this.watchedKeys.add(targetInfo.key().targetId);
        // An upload is queued only when neither isManualMode nor isSafeMode holds and LogUtil2
        // allows it, but the id stays recorded either way.
        if (!SdkConfig2.isManualMode(WatcherManager.appContext) && !SdkConfig2.isSafeMode(WatcherManager.appContext) && LogUtil2.canUpload(WatcherManager.appContext)) {
            try {
                WatcherManager.executor.submit(new UploadTask3(this, targetInfo));
            } catch (Throwable e) {
                LogUtil2.logError("WatcherHandlerImpl", "", e);
            }
        }
    }
}
