/*
 * Shows the global_tool_tip layout as a floating window added straight to the WindowManager. The
 * window spans the full width at the top of the screen and is not focusable, so input still
 * reaches the windows beneath. show adds the view and destroy removes it.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;

public class TopAlertWindow {
	private Context mContext;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private LinearLayout mFloatLayout;

	public TopAlertWindow(Context context) {
		mContext = context;
	}

	/**
	 * Each call adds a new view and overwrites mFloatLayout, so a later destroy removes only the
	 * most recent one.
	 */
	public void show() {
		createFloatView();
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = 2002;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mFloatLayout = (LinearLayout) inflater.inflate(
				R.layout.global_tool_tip, null);
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	}
	
	/**
	 * The null checks make destroy a no-op when show was never called.
	 */
	public void destroy() {
		if (mWindowManager != null && mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}
}
