/*
 * Checks the arguments and action of a broadcast and matches the scheduled-task action, but takes
 * no action for it or for any other action.
 */
package com.qihoo.mkiller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class ScheduledBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ScheduledBroadcastReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;
    public static final String ACTION_SCHEDULE_TASK = "com.qihoo.mkiller.action.scheduletask";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger.error(TAG, "[STR] invalid args for receiver");
            return;
        }

        // A null intent, context or action is logged as an error, and the method then returns.
        String action = intent.getAction();
        if (action == null) {
            Logger.error(TAG, "[STR] no action for receiver");
            return;
        } else if (action.equals(ACTION_SCHEDULE_TASK)) {
        }
    }
}
