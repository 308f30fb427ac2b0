/*
 * DefendService's intercept task, run on its "InterceptHandlerThread": while running, it checks the
 * foreground app twice a second, and when an app that DefendService flagged and could not remove
 * (a key of DefendService.fixedPackages) comes to the front, it puts the system uninstall screen
 * over it, once each time that app comes to the front. cancel ends the loop. Without a context
 * (DefendService.mContext unset) it does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.util.ApkUtil;

public class InterceptResultHolder implements Runnable {
    private static final String TAG = InterceptResultHolder.class.getSimpleName();
    private static final long POLL_INTERVAL_MS = 500L;

    public volatile boolean running = false;
    private volatile boolean cancelled = false;
    private final Context context;

    public InterceptResultHolder(Context context) {
        this.context = context;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (context == null) {
            Logger.error(TAG, "no context");
            return;
        }
        running = true;
        String lastIntercepted = null;
        while (running && !cancelled) {
            String top = ApkUtil.getForegroundPackage(context);
            if (top != null && top.length() > 0 && DefendService.fixedPackages.containsKey(top)) {
                if (!top.equals(lastIntercepted) && ApkUtil.existApp(context, top)) {
                    Intent uninstall = ApkUtil.getSysRemovePackageIntent(context, top);
                    if (uninstall != null) {
                        context.startActivity(uninstall);
                    }
                    lastIntercepted = top;
                }
            } else {
                lastIntercepted = null;
            }
            SystemClock.sleep(POLL_INTERVAL_MS);
        }
        running = false;
    }
}
