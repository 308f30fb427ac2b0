/*
 * Short-lived activity that runs the command passed in its launch intent and then finishes.
 * Callers pass a command code and a package through show or startDelegate. Code 1 opens the
 * device-admin settings for that package; code 0 and any other code do nothing.
 */
package com.qihoo.mkiller.ui.window;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.DeviceAdminUtil;
import com.qihoo.mkiller.util.Qlog;

//执行intent中传入的命令后立即结束。
@SuppressWarnings("deprecation")
public class TransDelegate extends Activity {
	private static final String TAG = TransDelegate.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Integer mCmd;
	private String mActiveDmPackage;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, for example a
	 * service.
	 */
	public static void show(Context ctx, Integer cmd, String param) {
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(new ComponentName(ctx, TransDelegate.class));
		i.putExtra("cmd", cmd);
		i.putExtra("pkg", param);
		ctx.startActivity(i);
	}

	/** The same as show(Context, Integer, String), under the name ThreatHandler calls. */
	public static void startDelegate(Context ctx, int cmd, String param) {
		show(ctx, cmd, param);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent i = getIntent();
		// Without a "cmd" extra the activity ends at once. A "cmd" extra that is not an int reads
		// as 0, the command that does nothing.
		if (!i.hasExtra("cmd")) {
			Qlog.e(TAG, "[TD]no extra.");
			finish();
			return;
		}
		mCmd = i.getIntExtra("cmd", 0);
		switch (mCmd.intValue()) {
		case 0:
			break;
		case 1:
			if (i.hasExtra("pkg")) {
				mActiveDmPackage = i.getStringExtra("pkg");
				show();
			} else {
				Qlog.e(TAG, "[TD]invalid args.");
			}
			break;
		default:
			break;
		}
		// finish is reached for every command, so the activity never stays open after handling
		// one.
		finish();
	}

	private void show() {
		switch (mCmd.intValue()) {
		case 0:
			break;
		case 1:
			DeviceAdminUtil.openDeviceAdminSettingForPackage2(this, mActiveDmPackage);
			break;
		default:
			finish();
			return;
		}
	}

	public static final int CMD_SHOW_NONE = 0;
	public static final int CMD_SHOW_DEACTIVATE_DEVICE_ADMIN = 1;
}
