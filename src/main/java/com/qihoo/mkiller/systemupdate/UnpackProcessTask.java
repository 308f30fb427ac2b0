/*
 * Timer task that WorkThread schedules every 300 ms during extraction. Each run reads the work
 * thread's progress and posts it to ActivityCheckUnpack as message 4 with a percent extra, which
 * reads 0 once the progress monitor is gone.
 */
package com.qihoo.mkiller.systemupdate;

import android.os.Message;

import com.qihoo.mkiller.util.Qlog;

import java.util.TimerTask;

class UnpackProcessTask extends TimerTask {
    final ActionCheckUnpack owner;
    WorkThread m_work_thread;

    public UnpackProcessTask(ActionCheckUnpack actionCheckUnpack, WorkThread thread) {
        super();
        owner = actionCheckUnpack;
        m_work_thread = thread;
    }

    public void run() {
        int percent = m_work_thread.getPercent();
        Message message = new Message();
        message.what = 4;
        message.getData().putInt("percent", percent);
        ActivityCheckUnpack.sendMsg(message);
        Qlog.i("ActionCheckUnpack", (new StringBuilder()).append("sendMsg MSG_UNPACK_PERCENT ").append(percent).toString());
    }
}
