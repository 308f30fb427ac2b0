package com.qihoo.mkiller.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

/**
 * The keep-alive service: the app's start, boot, the sync adapter and the job service all start
 * it, and each start makes sure DefendService is running. It is sticky, and from Android 8 on it
 * runs in the foreground (the platform only lets a service started from the background stay that
 * way).
 */
public class ControlService extends Service {
    private static final String TAG = ControlService.class.getSimpleName();

    private static final String CHANNEL_ID = "control_service";
    private static final int NOTIFICATION_ID = 1001;

    public static void startControlService() {
        Context ctx = App.getAppCtx();
        if (ctx == null) {
            Qlog.e(TAG, "[CS] no application context");
            return;
        }
        Intent intent = new Intent(ctx, ControlService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        DefendService.startWithCheck(getApplicationContext());
        return START_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_MIN));
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
