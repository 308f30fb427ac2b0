/*
 * Shows a quick popup for a shake as an activity hosting a CommonDialog2. startDialog checks its
 * arguments and the showing flag in ConfigStore, sets the flag, and launches this activity with
 * the texts and cmd as intent extras. onCreate reads the extras back, and buildDialog wires the
 * buttons and keys to listener objects that are given this activity. onResume and onPause each
 * re-register a static receiver for ACTION_CLOSE_SYSTEM_DIALOGS. onDestroy dismisses the dialog,
 * unregisters the receiver and clears the flag, so a later startDialog can launch again.
 */
package com.qihoo.mkiller.ui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.qihoo.mkiller.R;

import unnamed.AppLog;
import unnamed.CloseSystemDialogsReceiver;
import unnamed.CommonDialog2;
import unnamed.ConfigStore;
import com.qihoo.mkiller.statistic.Reporter;
import unnamed.ActiveDialogClickListener;
import unnamed.ActiveDialogDismissListener;
import unnamed.ActiveDialogKeyListener;

/**
 * 摇一摇快捷弹出窗口的activity
 *
 */
public class ActiveDialog extends Activity {
	private static final String TAG = ActiveDialog.class.getSimpleName();
	private static final boolean DEBUG = false;
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_SHOWN = 1;
	public static final int STATE_DISMISSED = 2;
	/**
	 * Set in buildDialog and set back to null in onDestroy after it is dismissed.
	 */
	public CommonDialog2 dialog;
	private String title;
	private String content;
	private String okBtnText;
	private String cancelBtnText;
	private Integer cmd;

	/**
	 * Static accessor for the private cmd of a given instance; t must not be null.
	 */
	public static Integer getCmd(ActiveDialog t) {
		return t.cmd;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * 显示摇一摇快捷弹出窗口
	 */
	public static void startDialog(Context context, String title, String content, Integer cmd, String okBtnText,
			String cancelBtnText) {
		// cancelBtnText is optional; if any of the other three is null, the call only logs and
		// returns without launching.
		if (title == null || content == null || okBtnText == null || cmd == null) {
			AppLog.error(TAG, "[AD][S]invalid arg. " + title + content + okBtnText + cancelBtnText);
			return;
		}

		// 摇一摇快捷弹出窗口
		if (!ConfigStore.getInstance().isActiveDialogShowing()) {
			// 设置摇一摇快捷弹出窗口标志
			ConfigStore.getInstance().setActiveDialogShowing(true);

			// 创建启动快捷弹出窗口的intent
			Intent intent = new Intent();
			// NEW_TASK is required because the context passed in may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(context, ActiveDialog.class));
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			intent.putExtra("okBtnText", okBtnText);
			intent.putExtra("cmd", cmd);
			// Left out when null, so onCreate's hasExtra check keeps cancelBtnText null and
			// buildDialog hides the left button.
			if (cancelBtnText != null) {
				intent.putExtra("cancelBtnText", cancelBtnText);
			}

			context.startActivity(intent);
		}
	}

	/**
	 * 释放快捷弹出窗口对象和清除缓存变量
	 */
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		title = null;
		content = null;
		okBtnText = null;
		cancelBtnText = null;
		unregisterCloseReceiver(this);

		// 设置摇一摇快捷弹出窗口标志
		ConfigStore.getInstance().setActiveDialogShowing(false);

		super.onDestroy();
	}

	/**
	 * 取出参数，初始化快捷弹出窗口
	 */
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.antivirus_plugin_NoDisplay);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			Intent intent = getIntent();
			// Only the three string extras are required here; cmd and cancelBtnText may be absent.
			if ((!intent.hasExtra("title")) || (!intent.hasExtra("content")) || (!intent.hasExtra("okBtnText"))) {
				AppLog.error(TAG, "no extra.");
				finish();
			} else {
				this.title = intent.getStringExtra("title");
				this.content = intent.getStringExtra("content");
				// Reads the Integer that startDialog stored as an int, falling back to 0 if the
				// extra is missing.
				this.cmd = intent.getIntExtra("cmd", 0);
				this.okBtnText = intent.getStringExtra("okBtnText");

				if (intent.hasExtra("cancelBtnText")) {
					this.cancelBtnText = intent.getStringExtra("cancelBtnText");
				}
			}

			// 以弹出窗口形式显示
			buildDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * 重注册关闭系统对话框广播
	 */
	protected void onResume() {
		super.onResume();

		registerCloseReceiver(this);
	}

	/**
	 * 重注册关闭系统对话框广播
	 */
	protected void onPause() {
		registerCloseReceiver(this);

		super.onPause();
	}

	/**
	 * 构造快捷弹出窗口所需参数
	 */
	private void buildDialog() {
		// Sends one statistic event under the key KEY_VALID_SHAKE each time a dialog is built.
		Reporter.getInstance(this).reportSingleForQdas("KEY_VALID_SHAKE", "", "1");
		dialog = new CommonDialog2(this);
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setMiddleButtonText(okBtnText);
		dialog.setMiddleButtonListener(new ActiveDialogClickListener(this));
		// Without a cancel text the left button is removed from the layout, so only the middle
		// button remains.
		if (cancelBtnText == null) {
			dialog.getBottomBar().getLeftButton().setVisibility(View.GONE);
		} else {
			dialog.setLeftButtonText(cancelBtnText);
			dialog.setLeftButtonListener(new ActiveDialogDismissListener(this));
		}
		dialog.setOnKeyListener(new ActiveDialogKeyListener(this));

		// Skips show when onCreate has already called finish, so no dialog is attached to a
		// finishing activity.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Static, so a single receiver slot is shared by all instances; registerCloseReceiver replaces
	 * it and unregisterCloseReceiver empties it.
	 */
	private static CloseSystemDialogsReceiver closeReceiver = null;
	private static boolean receiverRegistered = false;

	/**
	 * 注册关闭系统对话框广播
	 */
	private void registerCloseReceiver(Context context) {
		// Unregisters any earlier receiver first, so the repeated calls from onResume and onPause
		// leave at most one registered.
		if (closeReceiver != null) {
			unregisterCloseReceiver(this);
			closeReceiver = null;
		}

		closeReceiver = new CloseSystemDialogsReceiver(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(closeReceiver, filter);
		receiverRegistered = true;
	}

	/**
	 * 注销关闭系统对话框广播
	 */
	private static void unregisterCloseReceiver(Context context) {
		// The flag avoids calling unregisterReceiver for a receiver that was never registered,
		// which throws IllegalArgumentException.
		if ((closeReceiver != null) && receiverRegistered) {
			context.unregisterReceiver(closeReceiver);
		}
		closeReceiver = null;
		receiverRegistered = false;
	}
}
