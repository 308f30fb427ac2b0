/*
 * Handler for a SystemUpdateDialog: on MSG_FINISH it relabels the main button to open, so the next
 * click opens the update UI. All other messages are ignored.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.R;

class SystemUpdateDialogHandler extends Handler {
	Activity mActivity;
	final SystemUpdateDialog dialog;

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case SystemUpdateDialog.MSG_FINISH:
			dialog.mBtnDownload.setText(dialog.getString(R.string.open));
			break;
		default:
			break;
		}
	}

	public SystemUpdateDialogHandler(SystemUpdateDialog systemUpdateDialog, Activity activity) {
		super();
		dialog = systemUpdateDialog;
		mActivity = activity;

	}

}
