/*
 * Called when the report timer stops; it calls stopSelf only when NetworkService.a returns false
 * for the service, a value the code names isDestroyed.
 */
package unnamed;

import com.qihoo.sdk.report.network.NetworkService;

final class ServiceStopListener implements TimerStopListener {
    final NetworkStartTask task;

    ServiceStopListener(final NetworkStartTask paramNetworkStartTask) {
        this.task = paramNetworkStartTask;
    }

    @Override
    public final void onTimerStopped() {
        boolean isDestroyed = NetworkService.a(task.service);
        if (!isDestroyed)
            task.service.stopSelf();
    }
}
