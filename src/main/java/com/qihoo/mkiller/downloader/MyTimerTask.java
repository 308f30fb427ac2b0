/*
 * Runs on the Timer's thread and only posts MSG_DOWNLOADING_DOT, leaving the dot change to the
 * handler's thread.
 */
package com.qihoo.mkiller.downloader;

import android.os.Handler;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
	final DownloadingDialog dialog;
	private Handler mHandler;

	public MyTimerTask(final DownloadingDialog dialog, Handler handler) {
		this.dialog = dialog;
		mHandler = handler;
	}

	public void run() {
		mHandler.sendEmptyMessage(DownloadingDialog.MSG_DOWNLOADING_DOT);
	}

}
