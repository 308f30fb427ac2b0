/*
 * Turns the messages sent by Downloader, the update instance and MyTimerTask into changes to the
 * DownloadingDialog views. Every code except the dot tick is also written to the static
 * DownloadingDialog.mDialogState. During the download the progress bar counts bytes (max from
 * MSG_SIZE, position from MSG_OFFSET), and during unpacking it counts percent out of 100. The
 * error codes cancel the dot timer and relabel the button, and onClick uses that label to choose
 * its next action. MSG_DONE and MSG_UNPACK_OK both close this activity and open
 * SystemUpdateDialog.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

class DownloadingDialogHandler extends Handler {
	/**
	 * dialog and mActivity are the same object, since DownloadingDialog passes itself for both.
	 */
	final DownloadingDialog dialog;
	Activity mActivity;
    Intent systemUpdateDialog;
	public DownloadingDialogHandler(final DownloadingDialog dialog, Activity act) {
		this.dialog = dialog;
		mActivity = act;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadingDialog.MSG_SIZE:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_SIZE;
			Qlog.i("DownloadingDialog", "MSG_SIZE");
			dialog.mProgressBar.setVisibility(View.VISIBLE);
			Bundle data = msg.getData();
			dialog.mFileSize = data.getLong("FileSize");
			// The bar's maximum is the file size in bytes, so MSG_OFFSET must report CurrentSize
			// in bytes as well.
			dialog.mProgressBar.setMax((int) dialog.mFileSize);
			dialog.mProgressBar.setProgress(0);
			dialog.mButton.setText(dialog.getString(R.string.app_update_cancel));
			break;

		case DownloadingDialog.MSG_OFFSET:
			// After a network error, offset messages that arrive late are dropped so the error
			// text stays on screen. Any other code that sets mDialogState ends this.
			if (DownloadingDialog.mDialogState == DownloadingDialog.MSG_NET_ERROR) {
				break;
			}
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_OFFSET;
			data = msg.getData();
			int percent = data.getInt("Percent");
			//显示网速。
			if(dialog.mProgressBar.getVisibility() == View.GONE) {
				dialog.mProgressBar.setVisibility(View.VISIBLE);
			}
			int speed = data.getInt("Speed"); // kb/s
			String speedString = null;
			// Speed is in K/s; for example, 1500 becomes "1.5M/s", while exactly 1000 stays
			// "1000K/s" because the test is strict.
			if (speed > 1000) {
				float speed_mb = (float) (speed / 1000.0);
				speedString = speed_mb + "M/s";
			} else {
				speedString = speed + "K/s";
			}
			dialog.mTextView.setText("" + speedString);
			long offset = data.getLong("CurrentSize");
			dialog.mProgressBar.setProgress((int) offset);
			break;

		case DownloadingDialog.MSG_NET_ERROR:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_NET_ERROR;
			Qlog.i("DownloadingDialog", "MSG_NET_ERROR");
			dialog.mTextView.setText(dialog.getString(R.string.app_update_state_net_error));
			dialog.mButton.setText(dialog.getString(R.string.app_update_recontinue));
			dialog.mProgressBar.setVisibility(View.GONE);
			// 停止提示符的定时器
			dialog.mDot.setVisibility(View.GONE);
			// The dot timer is cancelled here; onClick makes a new one if the user resumes.
			dialog.mTimer.cancel();
			break;

		case DownloadingDialog.MSG_DONE:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_DONE;
			Qlog.i("DownloadingDialog", "MSG_DONE");
			//启动下一个dialog
			mActivity.finish();
			systemUpdateDialog = new Intent(App.getAppCtx(), SystemUpdateDialog.class);
			systemUpdateDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			systemUpdateDialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Same launch as MSG_UNPACK_OK; isBegin false tells SystemUpdateDialog the package is
			// already prepared.
			systemUpdateDialog.putExtra("isBegin", false);
            App.getAppCtx().startActivity(systemUpdateDialog);
			break;
		case DownloadingDialog.MSG_CHECKING:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_CHECKING;
			Qlog.i("DownloadingDialog", "MSG_CHECKING");
			dialog.mDot.setVisibility(View.GONE);
			dialog.mTextView.setText(dialog.getString(R.string.app_update_state_checking));
			break;
		case DownloadingDialog.MSG_CHECKING_ERROR:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_CHECKING_ERROR;
			Qlog.i("DownloadingDialog", "MSG_CHECKING_ERROR");
			dialog.mTextView.setText(dialog.getString(R.string.app_update_state_checking_error));
			break;
		case DownloadingDialog.MSG_UNPACK_BEGIN:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_UNPACK_BEGIN;
			Qlog.i("DownloadingDialog", "MSG_UNPACK_BEGIN");
			dialog.mProgressBar.setVisibility(View.VISIBLE);
			// Unpacking reuses the same bar with a 0–100 range, so MSG_UNPACK_PROCESS sends a
			// percentage rather than bytes.
			dialog.mProgressBar.setMax(100);
			dialog.mProgressBar.setProgress(0);
			dialog.mTextView.setText(dialog.getString(R.string.app_update_state_unpack));
			break;
		case DownloadingDialog.MSG_UNPACK_ERROR:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_UNPACK_ERROR;
			Qlog.i("DownloadingDialog", "MSG_UNPACK_ERROR");
			dialog.mTextView.setText(dialog.getString(R.string.app_update_state_unpack_fail));
			// 停止提示符的定时器
			dialog.mDot.setVisibility(View.GONE);
			dialog.mTimer.cancel();
			// This label also marks the failure for MSG_UNPACK_PROCESS, which stops showing
			// progress once it is set.
			dialog.mButton.setText(dialog.getString(R.string.app_update_redownload));
			break;
		case DownloadingDialog.MSG_UNPACK_OK:
			DownloadingDialog.mDialogState = DownloadingDialog.MSG_UNPACK_OK;
			Qlog.i("DownloadingDialog", "MSG_UNPACK_OK");
			mActivity.finish();
			systemUpdateDialog = new Intent(App.getAppCtx(), SystemUpdateDialog.class);
			systemUpdateDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			systemUpdateDialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			systemUpdateDialog.putExtra("isBegin", false);
            App.getAppCtx().startActivity(systemUpdateDialog);
			break;
		case DownloadingDialog.MSG_DOWNLOADING_DOT:
			String valueText = (String) dialog.mDot.getText();
			// Cycles the text "" → "." → ".." → "..." → "" on each 300 ms tick.
			if (valueText.length() >= 3) {
				dialog.mDot.setText("");
			} else {
				StringBuilder b = new StringBuilder(valueText);
				b.append('.');
				dialog.mDot.setText(b);
			}
			break;
		case DownloadingDialog.MSG_NO_WIFI:
            // Only the state and a log line change; the screen stays as it was.
            DownloadingDialog.mDialogState = DownloadingDialog.MSG_NO_WIFI;
			Qlog.i("DownloadingDialog", "MSG_NO_WIFI");
			break;
		case DownloadingDialog.MSG_UNPACK_PROCESS:
            DownloadingDialog.mDialogState = DownloadingDialog.MSG_UNPACK_PROCESS;
            String m_value = (String) dialog.mButton.getText();
            // Progress that arrives after an unpack error would otherwise overwrite the failure
            // text.
            if(!m_value.equals(dialog.getString(R.string.app_update_redownload))){	    
	            data = msg.getData();
				percent = data.getInt("Percent");
				dialog.mProgressBar.setProgress(percent);
				// The status label shows the unpack percentage, e.g. 42 gives "解压中:42%".
				dialog.mTextView.setText("解压中:" + percent + "%");
            }
			break;
		case DownloadingDialog.MSG_DOWNLOAD_PREPARE:
            DownloadingDialog.mDialogState = DownloadingDialog.MSG_DOWNLOAD_PREPARE;
			Qlog.i("DownloadingDialog", "MSG_DOWNLOAD_PREPARE");
			dialog.mTextView.setText("准备中，请稍候");
			break;
		case DownloadingDialog.MSG_CHECK_FILE_SHA1:
            DownloadingDialog.mDialogState = DownloadingDialog.MSG_CHECK_FILE_SHA1;
			Qlog.i("DownloadingDialog", "MSG_CHECK_FILE_SHA1");
			dialog.mProgressBar.setVisibility(View.GONE);
			dialog.mTextView.setText("正在检测文件完整性，请稍候");
			break;
		case DownloadingDialog.MSG_CREATING_FILE:
            DownloadingDialog.mDialogState = DownloadingDialog.MSG_CREATING_FILE;
			Qlog.i("DownloadingDialog", "MSG_CREATING_FILE");
			dialog.mTextView.setText("正在创建文件，请稍候");
			break;
		}
	} 
}
