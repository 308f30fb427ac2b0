/*
 * Handler tied to ContinueDownloadDialog; it keeps the dialog and the activity as two fields.
 * handleMessage reads the message's what code and takes no further action.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class ContinueDownloadDialogHandler extends Handler {

	Activity mActivity;
	final ContinueDownloadDialog dialog;

	public ContinueDownloadDialogHandler(ContinueDownloadDialog dialog,
			Activity activity) {
		this.dialog = dialog;
		this.mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int msgType = msg.what;
	}
}
