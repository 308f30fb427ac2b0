/*
 * Shake-to-scan for DefendService: a shake (acceleration above 2.5 g) opens the shake screen and
 * runs DefendService.scanAndFixApps on its own thread; its end closes that screen. Shakes during a
 * scan, or within 3 seconds of the last one, are ignored.
 */
package unnamed;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.ui.index.ShakeActivity;

public class ShakeListener implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_G = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 3000L;

    private final DefendService service;
    /** 0 until the first shake. */
    private long lastShakeTime = 0L;
    private volatile boolean scanning = false;

    public ShakeListener(DefendService service) {
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        double g = Math.sqrt(x * x + y * y + z * z);
        if (g < SHAKE_THRESHOLD_G) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (scanning || (lastShakeTime != 0L && now - lastShakeTime < SHAKE_INTERVAL_MS)) {
            return;
        }
        lastShakeTime = now;
        scanning = true;

        Intent intent = new Intent(service, ShakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.scanAndFixApps();
                } finally {
                    scanning = false;
                }
            }
        }, "shakescan").start();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
