/*
 * Schedules and cancels one-shot and repeating AlarmManager alarms that either send a broadcast or
 * start a service for a given Intent. Each setter first looks up a PendingIntent already matching
 * the same intent, cancels it if the lookup returns one, then builds a new PendingIntent and
 * registers it, so calling a setter again replaces the earlier alarm. Delays and intervals are
 * passed in seconds and turned into milliseconds. Broadcast and service alarms are kept apart
 * because they are built with getBroadcast and getService, so each kind must be cancelled with its
 * matching cancel method.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler
{
    private static final boolean DEBUG = false;
    private static final String TAG = AlarmScheduler.class.getSimpleName();

    /**
     * Cancels a broadcast alarm set by setAlarm or setRepeatingAlarm; the intent must match the
     * one scheduled, or the lookup returns null and nothing is cancelled.
     */
    public static void cancelAlarm(Context context, Intent intent)
    {
        AlarmManager localAlarmManager = getAlarmManager(context);
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 536870912);
        if (localPendingIntent != null)
        {
            localAlarmManager.cancel(localPendingIntent);
        }
    }

    public static void cancelRepeatingAlarmNoop(Context context, Intent intent)
    {
    }
    
    public static void cancelRepeatingServiceNoop(Context context, Intent paramIntent)
    {
    }

    /**
     * Service counterpart of cancelAlarm; it does not find alarms created through getBroadcast.
     */
    public static void cancelServiceAlarm(Context context, Intent intent) 
    {
        AlarmManager localAlarmManager = getAlarmManager(context);
        PendingIntent localPendingIntent = PendingIntent.getService(context, 0, intent, 536870912);
        if (localPendingIntent != null)
        {
            localAlarmManager.cancel(localPendingIntent);
        }
    }
    
    public static AlarmManager getAlarmManager(Context paramContext)
    {
        return (AlarmManager)paramContext.getSystemService("alarm");
    }

    /**
     * One-shot broadcast paramLong seconds from now, measured on the wall clock: 30 becomes 30000
     * ms added to System.currentTimeMillis().
     */
    public static void setAlarm(Context context, Intent intent, long paramLong)
    {
        AlarmManager localAlarmManager = getAlarmManager(context);
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 536870912);
        if (localPendingIntent != null)
        {
            localAlarmManager.cancel(localPendingIntent);
        }
        PendingIntent service = PendingIntent.getBroadcast(context, 0, intent, 0);
        long l = 1000L * paramLong;
        localAlarmManager.set(1, l + System.currentTimeMillis(), service);
    }

    /**
     * Repeating broadcast whose first trigger is the current elapsedRealtime, so it fires at once
     * and then every interval seconds; for example 900 gives a period of 900000 ms.
     */
    public static void setRepeatingAlarm(Context context, Intent intent, long interval)
    {
        AlarmManager localAlarmManager = getAlarmManager(context);
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 536870912);
        if (localPendingIntent != null)
        {
            localAlarmManager.cancel(localPendingIntent);
        }

        PendingIntent service = PendingIntent.getBroadcast(context, 0, intent, 0);
        localAlarmManager.setRepeating(2, SystemClock.elapsedRealtime(), interval * 1000L, service);
    }

    /**
     * Same as setAlarm, but the alarm starts a service; interval here is the one-shot delay in
     * seconds, not a period.
     */
    public static void setServiceAlarm(Context context, Intent intent, long interval)
    { 
        AlarmManager localAlarmManager = getAlarmManager(context);
        PendingIntent localPendingIntent = PendingIntent.getService(context, 0, intent, 536870912);
        if (localPendingIntent != null)
        {
            localAlarmManager.cancel(localPendingIntent);
        }

        PendingIntent service = PendingIntent.getService(context, 0, intent, 0);
        long millis = 1000L * interval;
        localAlarmManager.set(1, millis + System.currentTimeMillis(), service);
    }

    /**
     * Service counterpart of setRepeatingAlarm: fires at once, then every paramLong seconds.
     */
    public static void setRepeatingServiceAlarm(Context context, Intent paramIntent, long paramLong)
    {
        AlarmManager alarmManager = getAlarmManager(context);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, paramIntent, 536870912);
        if (pendingIntent != null)
        {
            alarmManager.cancel(pendingIntent);
        }
        PendingIntent localPendingIntent1 = PendingIntent.getService(context, 0, paramIntent, 0);
        long l = 1000L * paramLong;
        alarmManager.setRepeating(2, SystemClock.elapsedRealtime(), l, localPendingIntent1);
    }
}
