/*
 * Subscribes to the system time-tick broadcast through the given context; each start call
 * registers another receiver, so it should run only once.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

final class TimeTickStarter implements Starter {
    final TargetMonitor monitor;
    private final Context context;

    TimeTickStarter(TargetMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void start() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
        this.context.registerReceiver(new TimeTickReceiver(this), intentFilter);
    }
}
