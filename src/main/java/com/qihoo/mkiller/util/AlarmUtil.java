/*
 * Wraps AlarmManager to schedule one-shot or repeating broadcasts and service starts for an
 * Intent. Each schedule method first looks up an existing PendingIntent with FLAG_NO_CREATE and
 * cancels its alarm, then gets one with request code 0 and sets the alarm. Scheduling a matching
 * intent therefore replaces the earlier alarm instead of adding a second. Matching follows
 * Intent.filterEquals, which ignores extras. One-shot alarms use wall-clock RTC, which does not
 * wake the device; repeating ones use ELAPSED_REALTIME_WAKEUP and start immediately.
 */
package com.qihoo.mkiller.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmUtil {
    private static final boolean DEBUG = false;

    private static final String TAG = AlarmUtil.class.getSimpleName();

    public static AlarmManager getAlarmManager(Context cxt) {
        return (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
    }

    public static void scheduleBroadcast(Context cxt, Intent intent, long delaySeconds) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an alarm is
        // cancelled only when one was found.
        PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }

        // With flags 0, an existing matching PendingIntent is returned as is and keeps its
        // original extras.
        pi = PendingIntent.getBroadcast(cxt, 0, intent, 0);
        // The delay is in seconds, e.g. 60 gives now plus 60000 ms.
        long triggerAt = System.currentTimeMillis() + delaySeconds * 1000;
        alarmManager.set(AlarmManager.RTC, triggerAt, pi);
    }

    public static void cancelBroadcast(Context cxt, Intent intent) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }
    }

    public static void scheduleRepeatedBroadcast(Context cxt, Intent intent, long delaySeconds) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }

        pi = PendingIntent.getBroadcast(cxt, 0, intent, 0);
        // The first alarm fires at the current elapsed time; the interval is delaySeconds * 1000,
        // e.g. 3600 gives 3600000 ms.
        long triggerAt = SystemClock.elapsedRealtime();
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, delaySeconds * 1000, pi);
    }

    public static void cancelRepeatedBroadcast(Context cxt, Intent intent) {
    }

    /**
     * Same steps as scheduleBroadcast, but with a service PendingIntent; broadcast and service
     * PendingIntents do not match each other, so cancelTask, not cancelBroadcast, stops this
     * alarm.
     */
    public static void scheduleTask(Context cxt, Intent intent, long delaySeconds) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        PendingIntent pi = PendingIntent.getService(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }

        pi = PendingIntent.getService(cxt, 0, intent, 0);
        long triggerAt = System.currentTimeMillis() + delaySeconds * 1000;
        alarmManager.set(AlarmManager.RTC, triggerAt, pi);
    }

    public static void cancelTask(Context cxt, Intent intent) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        PendingIntent pi = PendingIntent.getService(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }
    }

    public static void scheduleRepeatedTask(Context cxt, Intent intent, long delaySeconds) {
        AlarmManager alarmManager = getAlarmManager(cxt);
        PendingIntent pi = PendingIntent.getService(cxt, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
        }

        pi = PendingIntent.getService(cxt, 0, intent, 0);
        long triggerAt = SystemClock.elapsedRealtime();
        // Repeats the service start at the given interval, waking the device, starting now.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, delaySeconds * 1000, pi);
    }

    public static void cancelRepeatedTask(Context cxt, Intent intent) {
    }
}
