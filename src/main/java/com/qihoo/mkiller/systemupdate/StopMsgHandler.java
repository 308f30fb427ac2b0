/*
 * Handles the stop message on the StopMsgThread looper, because the no-argument Handler
 * constructor binds to the looper of the thread that creates it. On a stop message it stops the
 * owner's work thread, if any, and clears the global stop thread, so later sendStopMsg calls are
 * ignored.
 */
package com.qihoo.mkiller.systemupdate;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.util.Qlog;

class StopMsgHandler extends Handler {
    final ActionCheckUnpack owner;

    StopMsgHandler(ActionCheckUnpack actionCheckUnpack) {
        super();
        owner = actionCheckUnpack;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case ActionCheckUnpack.MSG_STOP_CHECK_UNPACK:
                Qlog.i("ActionCheckUnpack", "handleMessage MSG_STOP_CHECK_UNPACK");
                if (owner.m_work_thread != null)
                    owner.m_work_thread.myStop();
                ActionCheckUnpack.g_stop_msg_thread = null;
                break;
            default:
                break;
        }
    }
}
