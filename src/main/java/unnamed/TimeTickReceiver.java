/*
 * Receives the time-tick broadcast and moves the tick onto the monitor's executor, keeping stack
 * sampling and listener work off the thread that delivers broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {
    final TimeTickStarter timeTickStarter;

    TimeTickReceiver(TimeTickStarter timeTickStarter) {
        this.timeTickStarter = timeTickStarter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.timeTickStarter.monitor.executor.submit(new TickTask(this));
    }
}
