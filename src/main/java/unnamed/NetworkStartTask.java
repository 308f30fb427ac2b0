/*
 * Initializes configuration, DataChecker and the collectors for the service, then starts the
 * report timer.
 */
package unnamed;

import com.qihoo.sdk.report.network.NetworkService;

public final class NetworkStartTask extends BaseTask
{
    final NetworkService service;

    public NetworkStartTask(NetworkService paramNetworkService)
    {
        super(false);
        this.service = paramNetworkService;
    }

    @Override
    public final void runTask()
    {
        try
        {
            // init runs before load. DataChecker and CollectorInitializer are initialized only if
            // they are not already.
            ConfigStore2.init(this.service.getApplicationContext());
            ConfigStore2.load(this.service.getApplicationContext());
            if (!DataChecker.isInitialized())
            {
                DataChecker.init(this.service.getApplicationContext());
            }
            if (!CollectorInitializer.isInitialized())
            {
                CollectorInitializer.init(this.service.getApplicationContext());
            }
            ReportTimer localReportTimer = ReportTimer.getInstance(this.service.getApplicationContext());
            // The stop listener is attached before start, so any later stop of this timer reaches
            // the service.
            localReportTimer.stopListener = new ServiceStopListener(this);

            long l = ConfigStore2.getStartTimes(this.service);
            ReportTimer.getInstance(this.service.getApplicationContext()).start(l);

            return;
        }
        catch (Throwable localThrowable)
        {
            // Any failure is logged, and the timer is not started if a step before it failed.
            LogUtil2.log("NetworkService", "", localThrowable);
        }
    }
}
