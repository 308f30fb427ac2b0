/*
 * Shows a small alert window with a red prompt and two buttons, and runs a one-second countdown
 * while it is open. onCreate sets window flags so touches outside the window pass to the windows
 * behind it, then loads the layout. Only when the intent carries a DNSResult extra does it fill
 * the text and button labels and schedule a CountdownTask, which drives a CountdownHandler that
 * holds the timer and the cancel button. Every exit path (the back key, either button, pause and
 * destroy) cancels the timer and finishes the activity.
 */
package com.qihoo.mkiller.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;

import java.util.Timer;

import unnamed.CountdownHandler;
import unnamed.CountdownTask;

public class DNSAlertActivity extends Activity implements View.OnClickListener {

	private SpannableString spannableText;

	private TextView textView;

	private Button cancelButton, passButton;

	/**
	 * Created only in the DNSResult branch, so each cancel site checks it for null first.
	 */
	private Timer timer;

	private Context context;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 窗口外的触摸事件交给后面的窗口处理
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// 接收窗口外的触摸通知
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.dns_alert_dialog);
		textView = (TextView) findViewById(R.id.textView1);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		passButton = (Button) findViewById(R.id.btn_pass);
		passButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// TYPE_SYSTEM_ALERT places the window above other applications' windows.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Resources are read through the application context rather than through this activity.
		context = App.getContext();
		Intent intent = getIntent();

		if (intent.hasExtra("DNSResult")) {
			intent.getIntExtra("DNSResult", -1);

			String text1 = context.getResources().getString(R.string.dns_dialog_text1) + " ";

			String dataText = text1 + "";
			spannableText = new SpannableString(dataText);
			int text1Length = text1.length();

			// The span runs from 0 to text1's length, so the whole prompt is red, including its
			// trailing space; for a 10-character string plus a space, it covers 0 to 11.
			spannableText.setSpan(new ForegroundColorSpan(Color.RED), 0, text1Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spannableText);

			cancelButton.setText(R.string.dns_dialog_button_cancle);
			passButton.setText(R.string.dns_dialog_button_opendns);
			// 启动定时器
			timer = new Timer();
			// 创建一个计时器
			CountdownHandler countdownHandler = new CountdownHandler(this, this, timer, cancelButton);
			CountdownTask task = new CountdownTask(this, countdownHandler);
			// 安排任务。时间为立刻，每隔1秒执行一次
			timer.schedule(task, 0, 1000);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timer != null) {
				timer.cancel();
			}
			this.finish();
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		this.finish();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cancelling stops further countdown ticks. Finishing here means the alert closes as soon
		// as the activity is paused.
		if (timer != null) {
			timer.cancel();
		}
		this.finish();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the alert and stop the countdown the same way, finishing first and
		// then cancelling the timer.
		switch (v.getId()) {
		case R.id.btn_cancle:
			// cancel
			this.finish();
			if (timer != null) {
				timer.cancel();
			}
			break;
		case R.id.btn_pass:
			this.finish();
			if (timer != null) {
				timer.cancel();
			}
			break;
		}
	}

}
