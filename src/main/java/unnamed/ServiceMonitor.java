/*
 * Watches that a service is alive: while active it keeps a partial wake lock tagged with the
 * service's name, so the device does not sleep under the service's background work; stop releases
 * it.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

public class ServiceMonitor {
    private PowerManager.WakeLock wakeLock;

    public ServiceMonitor(Service service) {
        PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mkiller:" + service.getClass().getSimpleName());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    public boolean isActive() {
        return wakeLock != null && wakeLock.isHeld();
    }

    public void stop() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
