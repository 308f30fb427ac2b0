/*
 * Runs a looper thread whose only job is to host the StopMsgHandler; run publishes that handler to
 * a static field before it starts looping.
 */
package com.qihoo.mkiller.systemupdate;

import android.os.Looper;

import com.qihoo.mkiller.util.Qlog;

final class StopMsgThread extends Thread {
    final ActionCheckUnpack owner;

    public StopMsgThread(ActionCheckUnpack actionCheckUnpack) {
        super();
        owner = actionCheckUnpack;
    }

    public void sendStopUnpackMsg() {
        // Depends on run having already created the handler, because g_stop_msg_handler is
        // assigned only there; 0 is MSG_STOP_CHECK_UNPACK.
        ActionCheckUnpack.g_stop_msg_handler.sendEmptyMessage(0);
    }

    public void run() {
        Qlog.i("ActionCheckUnpack", "StopMsgThread A");
        Looper.prepare();
        Qlog.i("ActionCheckUnpack", "StopMsgThread B");
        ActionCheckUnpack.g_stop_msg_handler = new StopMsgHandler(owner);
        Qlog.i("ActionCheckUnpack", "StopMsgThread C");
        Looper.loop();
        Qlog.i("ActionCheckUnpack", "StopMsgThread D");
    }
}
