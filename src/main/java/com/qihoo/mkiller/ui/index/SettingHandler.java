/*
 * Restarts DefendService when it handles message 1, by stopping and then starting it through the
 * activity it holds. Any other message code is ignored.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.daemon.DefendService;

public class SettingHandler extends Handler {

    final SettingActivity activity;

    public SettingHandler(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // SettingActivity sends this code as SERVICE_RESTART after the shake setting changes.
            case 1:
                activity.stopService(new Intent(activity, DefendService.class));
                activity.startService(new Intent(activity, DefendService.class));
                break;
        }
    }
}
