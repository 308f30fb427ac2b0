/*
 * Shows a full-screen overlay that names the app currently in the foreground as suspicious and
 * offers to uninstall the package stored as the ransom package. The text is refreshed from
 * GlobalPref when the view is built and again each time the view is attached, so a reused window
 * shows the latest foreground package. Tapping the uninstall button hides the overlay, writes
 * uninstall state to GlobalPref, opens the system removal screen and starts PersistentKiller. The
 * back key only hides it.
 */
package com.qihoo.mkiller.ui.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.daemon.PersistentKiller;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.util.ApkUtil;

public class ScreenWindow extends SysWindow implements View.OnClickListener, View.OnKeyListener {

	private static final String TAG = ScreenWindow.class.getSimpleName();
	private static final boolean DEBUG = false;
	private Context mContext;
	private TextView mContentTextView;

	public ScreenWindow(Context ctx) {
		super(ctx);
		mContext = ctx;
		initView();

	}

	/**
	 * Works on the window manager, layout params and view fields inherited from SysWindow. The
	 * view must be focusable in touch mode, or the key listener never receives the back key.
	 */
	private void initView() {
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.width = LayoutParams.MATCH_PARENT;
		mLayoutParams.height = LayoutParams.MATCH_PARENT;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mView = inflater.inflate(R.layout.screen_window, null);
		mView.setFocusableInTouchMode(true);
		mView.setOnKeyListener(this);
		mView.findViewById(R.id.uninstall_ransom).setOnClickListener(this);
		mContentTextView = (TextView) mView.findViewById(R.id.content_text);
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				updateContent();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		updateContent();
	}

	/**
	 * Prefers the app label and falls back to the raw package name when no label is found. When no
	 * foreground package is stored, it uses the message that names no app.
	 */
	private void updateContent() {
		String packgeName = GlobalPref.getInst().getForegroundPackageName();
		if (null != packgeName) {
			String appName = ApkUtil.getAppName(mContext, packgeName);
			if (appName != null) {
				mContentTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.suspicious_app, appName)));
			} else {
				mContentTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.suspicious_app, packgeName)));
			}

		} else {
			mContentTextView.setText(mContext.getResources().getString(R.string.suspicious_app_without_name));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uninstall_ransom:
			hide();
			uninstallRansom();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hide();
			break;

		default:
			break;
		}
		// Returning false leaves the back event unconsumed even after the window is hidden.
		return false;
	}

	/**
	 * Does nothing when no ransom package is stored. Otherwise all three preference values are
	 * written before the removal screen and PersistentKiller are started.
	 */
	private void uninstallRansom() {
		String ransomPackgeName = GlobalPref.getInst().getRansomPackageName();
		if (null != ransomPackgeName) {
			Intent intent = ApkUtil.getSysRemovePackageIntent(mContext, ransomPackgeName);
			GlobalPref.getInst().setUninstallFlag(true);
			GlobalPref.getInst().setAutoRemovePackageName(ransomPackgeName);
			GlobalPref.getInst().setInterestingEvent(2);

			mContext.startActivity(intent);
			Intent startIntent = new Intent(mContext, PersistentKiller.class);
			mContext.startService(startIntent);
		}

	}

}
