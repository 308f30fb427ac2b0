/*
 * Shows system update download progress and lets the user cancel or retry. Other code posts MSG_*
 * codes through the static sendMsg to the live activity's DownloadingDialogHandler, and a Timer
 * adds MSG_UI_REFRESH every 300 ms to animate dots. DialogState is shared by onClick and the
 * handler. It decides whether progress is drawn, or whether the buttons act as an exit
 * confirmation or a retry.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.Qlog;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityDownloading extends Activity implements
		View.OnClickListener {
	public static final int MSG_INIT = 0;
	public static final int MSG_OFFSET = 1;
	public static final int MSG_NET_ERROR = 2;
	public static final int MSG_FINISH = 3;
	public static final int MSG_UI_REFRESH = 4;
	private int m_download_state;
	/**
	 * Static so senders need no activity reference. It is nulled in onDestroy, after which sendMsg
	 * drops messages.
	 */
	private static Handler m_handler = null;
	Button m_button_cancel;
	Button m_button_pass;
	private long m_file_size = 0;

	TextView m_text_view;
	TextView m_text_view_dot;
	private TextView m_text_view_title;
	ProgressBar m_progress_bar;
	private Timer m_timer;

	DialogState m_dialog_cur_state;
	/**
	 * True once a button path has sent the exit message, so onDestroy does not send it again.
	 */
	private boolean m_bool_user_exit;
	private Activity m_activity;

	public static final String TAG = "ActivityDownloading";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading);

		Qlog.i(TAG, "onCreate");
		m_text_view = (TextView) findViewById(R.id.text_message);
		m_text_view_dot = (TextView) findViewById(R.id.text_dot);
		m_progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		m_text_view_dot.setVisibility(View.VISIBLE);

		m_text_view_title = (TextView) findViewById(R.id.title);

		m_button_cancel = (Button) findViewById(R.id.button_cancel);
		m_button_cancel.setOnClickListener(this);
		m_button_pass = (Button) findViewById(R.id.button_pass);
		m_button_pass.setOnClickListener(this);
		m_dialog_cur_state = DialogState.STATE_NORMAL;

		m_handler = new DownloadingDialogHandler(this, this);

		m_timer = new Timer();
		// Runs at once, then every 300 ms.
		m_timer.schedule(new UITimerTask(this, m_handler), 0, 300);

		m_bool_user_exit = false;

		Message msg = new Message();
		msg.what = MSG_INIT;
		sendMsg(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		m_handler = null;

		// Any close not started by the exit or retry buttons still sends the exit message.
		if (!m_bool_user_exit) {
			ActionStartDownload.sendExitMsg();
		}
		m_timer.cancel();
		Qlog.i(TAG, "onDestroy");
	}

	/**
	 * Cancelling takes two steps. A click in NORMAL only offers exit and continue choices, and the
	 * next click picks one.
	 */
	public void onClick(View v) {
		if (m_dialog_cur_state == DialogState.STATE_NORMAL) {
			m_button_pass.setVisibility(View.VISIBLE);
			m_button_cancel.setText("退出");
			m_button_pass.setText("继续下载");

			m_dialog_cur_state = DialogState.STATE_CANCELING;
		} else if (m_dialog_cur_state == DialogState.STATE_CANCELING) {
			if (v.getId() == R.id.button_cancel) {
				Message msg = new Message();
				msg.what = MSG_INIT;
				m_bool_user_exit = true;
				ActionStartDownload.sendExitMsg();

				finish();
			} else if (v.getId() == R.id.button_pass) {
				m_button_cancel.setText("取消");
				m_button_pass.setVisibility(View.GONE);
				m_dialog_cur_state = DialogState.STATE_NORMAL;
			}
		} else if (m_dialog_cur_state == DialogState.STATE_RETRY) {
			m_dialog_cur_state = DialogState.STATE_NORMAL;
			m_bool_user_exit = true;
			ActionStartDownload.sendExitMsg();
			m_button_pass.setVisibility(View.GONE);
			m_button_cancel.setVisibility(View.VISIBLE);
			SystemUpdateProxy.startDownload();
		}

	}

	public static void sendMsg(Message msg) {
		if (m_handler != null)
			m_handler.sendMessage(msg);
	}

	enum DialogState {
		STATE_NORMAL, STATE_RETRY, STATE_CANCELING
	}

	static class DownloadingDialogHandler extends Handler {
		Activity mActivity;
		Intent systemUpdateDialog;
		final ActivityDownloading outer;

		public DownloadingDialogHandler(ActivityDownloading activityDownloading,
				Activity activity) {
			outer = activityDownloading;
			mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ActivityDownloading.MSG_INIT:
				outer.m_text_view.setText("正在初始化，请稍候");
				break;
			// Starts the unpack check, then closes. onDestroy still sends the exit message unless
			// a retry has set m_bool_user_exit.
			case ActivityDownloading.MSG_FINISH:
				SystemUpdateProxy.startCheckUnpack();
				mActivity.finish();
				break;
			// Cycles the dots "", ".", "..", "..." and then back to empty, one step per tick, only
			// in NORMAL.
			case ActivityDownloading.MSG_UI_REFRESH:
				if (outer.m_dialog_cur_state == DialogState.STATE_NORMAL) {
					String oldString = (String) outer.m_text_view_dot.getText();
					if (oldString.length() < 3) {
						outer.m_text_view_dot.setText(oldString + ".");
					} else {
						outer.m_text_view_dot.setText("");
					}
				}
				break;
			case ActivityDownloading.MSG_OFFSET:

				// Skipped in CANCELING or RETRY so progress does not overwrite the prompt.
				if (outer.m_dialog_cur_state == DialogState.STATE_NORMAL) {
					int speed = msg.getData().getInt("net_speed");
					String speedString;

					// Speed is in K/s and above 1000 it shows in M/s. For example, 1500 gives
					// "1.5M/s" while 1000 stays "1000K/s".
					if (speed > 1000) {
						float s = (float) speed / (float) 1000;
						speedString = s + "M/s";
					} else {
						speedString = speed + "K/s";
					}
					outer.m_text_view.setText(speedString);

					int percent = msg.getData().getInt("percent");
					outer.m_progress_bar.setProgress(percent);

				}
				break;

			// Enters RETRY from any state, replacing the cancel button with a single retry button.
			case ActivityDownloading.MSG_NET_ERROR:
				Qlog.i(ActivityDownloading.TAG, "handleMessage MSG_NET_ERROR");
				outer.m_dialog_cur_state = DialogState.STATE_RETRY;

				outer.m_text_view.setText("网络异常，请重试");
				outer.m_button_cancel.setVisibility(View.GONE);
				outer.m_button_pass.setVisibility(View.VISIBLE);
				outer.m_button_pass.setText("重试");

				break;
			}

		}
	}

	static class UITimerTask extends TimerTask {
		final ActivityDownloading outer;

		private Handler m_handler;

		public UITimerTask(ActivityDownloading activityDownloading, Handler handler) {
			outer = activityDownloading;
			m_handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = ActivityDownloading.MSG_UI_REFRESH;
			ActivityDownloading.sendMsg(msg);
		}
	}
}
