/*
 * Keeps one lazily created ScreenWindow, built on the application context, and forwards show and
 * hide to it.
 */
package com.qihoo.mkiller.ui.window;

import android.content.Context;

import com.qihoo.mkiller.app.App;

public class ScreenWindowManager {

	private static ScreenWindowManager mInst;
	private static final String TAG = ScreenWindowManager.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Context mContext;
	private ScreenWindow mWindow;

	private ScreenWindowManager() {
		mContext = App.getAppCtx();
		mWindow = new ScreenWindow(mContext);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ScreenWindowManager getInstance() {

		if (null == mInst) {
			mInst = new ScreenWindowManager();
		}
		return mInst;

	}

	public void hide() {
		if (null != mWindow) {
			mWindow.hide();
		}
	}

	public void show() {
		if (null != mWindow) {
			mWindow.show();
		}
	}

}
