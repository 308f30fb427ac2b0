/*
 * Timer task that polls an unpack progress monitor and posts its percent to a handler as message
 * 10 under key "Percent". Once 100 is read, it cancels the owning SystemUpdate's timer, which ends
 * the polling.
 */
package com.qihoo.mkiller.downloader;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

import unnamed.UnpackProgress;

class SystemUpdate$UnpackProcessTask extends TimerTask {
	UnpackProgress mProcess;
	Handler mHandler;
	final SystemUpdate systemUpdate;

	public void run() {
		int percent = mProcess.getPercent();
		Message msg = new Message();
		msg.what = 10;
		msg.getData().putInt("Percent", percent);
		mHandler.sendMessage(msg);
		if (percent == 100) {
			systemUpdate.mTimer.cancel();
		}
	}

	public SystemUpdate$UnpackProcessTask(SystemUpdate update, Handler handler,
			UnpackProgress process) {
		super();
		systemUpdate = update;
		mHandler = handler;
		mProcess = process;
	}

}
