/*
 * Tears the service down: it waits for the thread from NetworkService.c if that is still running,
 * sets the service flags through b and a, unregisters the listener from NetworkService.d and stops
 * the report timer.
 */
package unnamed;

import com.qihoo.sdk.report.network.NetworkService;

/**
 * 销毁此service服务的步骤
 */
public final class DestroyTask extends BaseTask {
    final NetworkService service;

    public DestroyTask(NetworkService paramNetworkService) {
        super(false);
        this.service = paramNetworkService;
    }

    @Override
    public final void runTask() {
        // Any Throwable, including an interrupt during join, ends teardown silently and leaves the
        // later steps undone.
        try {
            if ((NetworkService.c(this.service) != null) && ((NetworkService.c(this.service).isAlive())))
            {
                LogUtil2.log("NetworkService", "onCreatThread is running waiting ");
                // join blocks this task until that thread ends, so teardown does not overlap with
                // it.
                NetworkService.c(this.service).join();
            }
            LogUtil2.log("NetworkService", "onDestroy");
            NetworkService.b(this.service, true);
            NetworkService.a(this.service, true);
            this.service.getApplicationContext();
            ForegroundMonitor.unregister(NetworkService.d(this.service));
            ReportTimer.getInstance(this.service.getApplicationContext()).stop();
        }
        catch (Throwable localThrowable)
        {
        }
    }
}
