/*
 * Starts the update package check. execute first launches a StopMsgThread, which creates the
 * shared StopMsgHandler on its own looper, and then starts the WorkThread that verifies and
 * unpacks the package. sendStopMsg routes a stop request through that handler to the current work
 * thread, and does nothing once the stop thread has been cleared.
 */
package com.qihoo.mkiller.systemupdate;

import com.qihoo.mkiller.util.Qlog;

public class ActionCheckUnpack implements UpdateTranslation.Action {
    public static final String TAG = "ActionCheckUnpack";

    public static final int MSG_STOP_CHECK_UNPACK = 0;

    static StopMsgThread g_stop_msg_thread = null;
    static StopMsgHandler g_stop_msg_handler = null;

    private boolean m_bool_exit = false;

    WorkThread m_work_thread = null;

    public void init() {
        m_bool_exit = false;
        m_work_thread = null;

        g_stop_msg_thread = new StopMsgThread(this);
        g_stop_msg_thread.start();
    }

    public void execute(UpdateTranslation update_translation) {
        init();

        m_work_thread = new WorkThread(this);

        m_work_thread.start();
    }

    public static void sendStopMsg() {
        Qlog.i(TAG, "sendExitMsg A");

        if (g_stop_msg_thread != null) {
            Qlog.i(TAG, "sendExitMsg B");
            g_stop_msg_thread.sendStopUnpackMsg();
        }

    }
}
