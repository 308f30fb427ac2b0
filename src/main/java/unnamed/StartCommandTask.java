/*
 * Handles a start command for the service: it applies optional logging and immediate-upload extras
 * from the intent, clears two service flags through NetworkService.a and b, and resets the timer's
 * tick and retry counters.
 */
package unnamed;

import android.content.Intent;

import com.qihoo.sdk.report.network.NetworkService;

public final class StartCommandTask extends BaseTask {
    final NetworkService service;
    final Intent intent;

    public StartCommandTask(NetworkService paramNetworkService, Intent paramIntent) {
        super(false);
        this.service = paramNetworkService;
        this.intent = paramIntent;
    }

    @Override
    public final void runTask() {
        LogUtil2.log("NetworkService", "onStartCommand:isDestroy=" + NetworkService.a(this.service) + ",isFirst=" + NetworkService.b(this.service));
        if (this.intent != null) {
            if (this.intent.hasExtra("EnableLogging")) {
                StatAgent.setLoggingEnabled(this.intent.getBooleanExtra("EnableLogging", false));
            }
            if (this.intent.hasExtra("immediately")) {
                LogUtil2.log("NetworkService", "immediately");
                // This upload increments tickCount, but the reset below sets it back to 0, so it
                // does not use up one of the run's required ticks.
                ReportTimer.getInstance(this.service.getApplicationContext()).triggerUpload();
            }
        }
        NetworkService.a(this.service, false);
        NetworkService.b(this.service, false);

        ReportTimer localReportTimer = ReportTimer.getInstance(this.service.getApplicationContext());
        LogUtil2.log("Timer", "resetCurrentTimes()");
        // Zeroing both counters lets a running timer tick requiredTicks more times and restores
        // the three immediate retries in UploadTask4.
        localReportTimer.tickCount = 0L;
        localReportTimer.retryCount = 0;
    }
}
