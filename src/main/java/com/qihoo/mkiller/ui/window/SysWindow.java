package com.qihoo.mkiller.ui.window;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A window laid over other apps (needs the overlay permission, SYSTEM_ALERT_WINDOW). A subclass
 * sets mView and adjusts mLayoutParams; show() adds the view to the window manager and hide()
 * removes it again. Both do nothing when the window is already in that state.
 */
public class SysWindow {

	protected final WindowManager mWindowManager;
	protected final WindowManager.LayoutParams mLayoutParams;
	protected View mView;
	private boolean mShown = false;

	public SysWindow(Context ctx) {
		mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		mLayoutParams = new WindowManager.LayoutParams();
		// Overlays of other apps use TYPE_APPLICATION_OVERLAY from Android 8.0 on, which refuses
		// TYPE_SYSTEM_ALERT.
		mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mLayoutParams.gravity = Gravity.CENTER;
	}

	public void show() {
		if (mShown || mView == null) {
			return;
		}
		mWindowManager.addView(mView, mLayoutParams);
		mShown = true;
	}

	public void hide() {
		if (!mShown) {
			return;
		}
		mWindowManager.removeView(mView);
		mShown = false;
	}
}
