/*
 * Finishes the ShakeActivity passed to its constructor whenever it receives any broadcast. The
 * intent's action and extras are never read.
 */
package com.qihoo.mkiller.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalBroadcastReceiver extends BroadcastReceiver {
    final ShakeActivity activity;

    /**
     * Keeps a direct reference to the activity so that onReceive can close that exact instance.
     */
    LocalBroadcastReceiver(ShakeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }

}
