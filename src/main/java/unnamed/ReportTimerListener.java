/*
 * ReportTimer registers this listener with ForegroundMonitor. Only onNetworkAvailable acts: unless
 * background upload is enabled, it stops the timer from a new thread after a short delay.
 */
package unnamed;

/**
 * 回调时在后台线程中停止上报定时器.
 */
final class ReportTimerListener implements NetworkChangeListener2
{
    final ReportTimer timer;

    ReportTimerListener(ReportTimer paramTimer) {
        this.timer = paramTimer;
    }

    @Override
    public final void onConnectionChanged(boolean paramBoolean, int paramInt) {
    }

    @Override
    public final void onConnectionLost(boolean paramBoolean, int paramInt) {
    }

    @Override
    public final void onNetworkAvailable() {
        if (!SdkConfig2.isBackgroundUploadEnabled()) {
            new Thread(new DelayedRestartTask(this)).start();
        }
    }
}
