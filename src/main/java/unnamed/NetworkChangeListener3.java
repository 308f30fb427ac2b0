/*
 * Starts the shared report timer with the configured start count whenever a connection change is
 * reported. start ignores the call if the timer is already running, and the other callbacks do
 * nothing.
 */
package unnamed;

import com.qihoo.sdk.report.network.NetworkService;

public final class NetworkChangeListener3 implements NetworkChangeListener2
{
    final NetworkService service;

    public NetworkChangeListener3(NetworkService paramNetworkService)
    {
        this.service = paramNetworkService;
    }

    @Override
    public final void onConnectionChanged(boolean paramBoolean, int paramInt)
    {
        LogUtil2.log("NetworkService", "当前网络名称：" + paramInt);
        long l = ConfigStore2.getStartTimes(this.service);
        ReportTimer.getInstance(this.service).start(l);
    }

    @Override
    public final void onConnectionLost(boolean paramBoolean, int paramInt)
    {
    }

    @Override
    public final void onNetworkAvailable() {
    }
}
