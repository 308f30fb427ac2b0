/*
 * Opens DownloadingDialog from the application context. The new-task flag is needed because the
 * context is not an activity, and single-top reuses an instance already on top instead of stacking
 * another.
 */
package com.qihoo.mkiller.downloader;

import android.content.Intent;

import com.qihoo.mkiller.app.App;

class SystemUpdate$MyRunnable implements Runnable {
	SystemUpdate mSystemUpdateInstance;
	final SystemUpdate systemUpdate;

	public void run()
	{
		Intent intent = new Intent();
		intent.setClass(App.getAppCtx(), DownloadingDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		App.getAppCtx().startActivity(intent);
	}

	public SystemUpdate$MyRunnable(SystemUpdate update, SystemUpdate systemUpdateInstance)
	{
		super();
		systemUpdate = update;
		mSystemUpdateInstance = systemUpdateInstance;
	}
}
