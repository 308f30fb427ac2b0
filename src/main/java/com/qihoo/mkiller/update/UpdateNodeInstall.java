/*
 * Installs a downloaded update package after the user confirms it in a dialog, then opens the new
 * package's entry activity. start keeps the context and dialog and calls checkAndStartNewPkg,
 * whose OK button runs startInstallNewPkg. That method checks the APK's signature digest on a
 * worker thread, records the pending package in shared preferences, installs through a root shell
 * or the system installer, and waits on the static lock until gInstallSuccess is true or 60
 * seconds pass. lock and gInstallSuccess are public static, so they are reached outside any one
 * instance.
 */
package com.qihoo.mkiller.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.engine.RootProxy;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.SecurityUtil;

import java.io.File;

public class UpdateNodeInstall implements IUpdateSession {
	private static final String TAG = UpdateNodeInstall.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Animation mScanLoadingAnim = null;
	Handler mHander;
	public Context mContext;
	public DialogFactory mDialog;
	/**
	 * Monitor for the install wait and carrier of the package name being installed; created on
	 * first use and set back to null after the launch step.
	 */
	public static MyToken lock = null;
	/**
	 * Set false just before installing; the worker keeps waiting while it stays false.
	 */
	public static boolean gInstallSuccess = true;

	/**
	 * Always returns 0; the dialog only appears while the preference flag checked in
	 * checkAndStartNewPkg is unset.
	 */
	@Override
	public int start(Context context, DialogFactory dialog) {
		mContext = context;
		mDialog = dialog;

		checkAndStartNewPkg();

		return 0;
	}

	public void startInstallNewPkg() {
		// Puts the dialog into a progress state: spinning icon, no OK button and the installing
		// message.
		mScanLoadingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_scan_loading);
		mDialog.mContentIcon.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.icon_loading));

		mDialog.mContentIcon.setAnimation(mScanLoadingAnim);
		mDialog.mContentIcon.setVisibility(View.VISIBLE);
		mDialog.mBtnOK.setVisibility(View.GONE);
		mDialog.setMsg("正在安装，请稍后...");

		// The no-argument Handler binds to the calling thread's looper, which is the UI thread
		// when reached from the OK click, so message 0 from the worker dismisses the dialog there.
		mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					
					mDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = UpdateInfo.getInstance().strLocalPath;
				// Nothing more happens, and the dialog stays in its progress state, if the path is
				// empty, the file is missing, no signature is read, or its MD5 is not in the
				// accepted set.
				if (!TextUtils.isEmpty(url) && new File(url).exists()) {
					// check signature
					byte[] b = ApkUtil.getSignatureOfApk(mContext, url);
					if (b != null) {
						String md5 = SecurityUtil.getMD5(b);
						if (ApkUtil.QIHOO_CERTS.contains(md5)) {
							// Marks this build as superseded and stores the new package's name and
							// path; checkAndStartNewPkg shows no dialog once key_is_old_version is
							// true.
							DefaultSharedPrefWrapper.get().setBoolean(
									"key_is_old_version", true);
							DefaultSharedPrefWrapper.get().setString(
									"key_new_version_pkg_name",
									UpdateInfo.getInstance().strPkgName);

							DefaultSharedPrefWrapper.get().setString(
									"key_new_pkg_path",
									UpdateInfo.getInstance().strLocalPath);

							// An existing token is reused so any waiter stays on the same monitor.
							if (lock == null) {
								lock = UpdateNodeInstall.this.new MyToken();
							}
							lock.setPkgName(UpdateInfo.getInstance().strPkgName);
							gInstallSuccess = false;

							if (DynRootManager.get().hasRoot()) {
								// For example, /sdcard/a'b.apk becomes '/sdcard/a'\''b.apk'.
								String quotedPath = shellQuote(url);
								// If exec returns non-zero, the same command is run again through
								// syncExec.
								if (0 != RootProxy.exec("pm install " + quotedPath, "5000")) {
									RootProxy.syncExec("pm install " + quotedPath,
											"Success");
								}
							} else {
								install(mContext, url);
							}
							synchronized (lock) {
								try {
									// Waits at most 60 seconds for the package receiver's word;
									// after that the flow continues as if the install had finished.
									long end = System.currentTimeMillis() + 60 * 1000, left;
									// The loop covers spurious wakeups, and left is recomputed
									// each pass: a wakeup after 20 s waits at most 40 s more.
									while (!gInstallSuccess && (left = end - System.currentTimeMillis()) > 0) {
										lock.wait(left);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Dismissal goes through the handler because the dialog belongs to the
							// UI thread.
							mHander.sendEmptyMessage(0);

							Intent intent = new Intent();
							// Names the entry activity explicitly inside the new package; NEW_TASK
							// is added so it starts in its own task.
							ComponentName comp = new ComponentName(
									UpdateInfo.getInstance().strPkgName,
									"com.qihoo.mkiller.ui.index.AppEnterActivity");

							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(comp);

							try {
								MainFragment.mActivity.startActivity(intent);
							} catch (ActivityNotFoundException e) {
							}
							// Clearing the static token lets the next install create a fresh one.
							UpdateNodeInstall.lock = null;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Wraps arg in single quotes and turns each embedded quote into '\'' so the shell passes it
	 * through literally.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	public static void install(Context context, String filePath) {
		try {
			Intent it = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				it = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri photoURI = FileProvider.getUriForFile(context,
						"com.qihoo360.mkiller.FILE_PROVIDER", new File(
								filePath));
				it.setDataAndType(photoURI,
						"application/vnd.android.package-archive");

			} else {
				it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(new File(filePath)),
						"application/vnd.android.package-archive");
			}

			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The installer starts only when context is an Activity, with request code 3. Any
			// exception, such as a path outside the provider's roots, is dropped.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(it, 3);
			}
		} catch (Exception localException) {
		}
	}

	public void checkAndStartNewPkg() {
		// The confirm dialog appears only while key_is_old_version is false, which is the default.
		if (DefaultSharedPrefWrapper.get().getBoolean(
				"key_is_old_version", false) == false) {
			// show update dialog
			if (mDialog == null) {
				// Builds its own dialog on the main activity when none was supplied.
				mDialog = new DialogFactory(MainFragment.mActivity,
						R.string.update_dialog_title,
						R.string.update_dialog_install_new_pkg_msg);
			}
			mDialog.mBtnOK.setVisibility(View.VISIBLE);

			mDialog.mBtnCancel.setVisibility(View.GONE);

			mDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String strVer = UpdateInfo.getInstance().strVer;

					startInstallNewPkg();
				}
			});

			mDialog.show();
		}
	}

	/**
	 * Its instance is also the object the worker waits on.
	 */
	public class MyToken {
		private String mPkgName;

		public void setPkgName(String pkgName) {
			mPkgName = pkgName;
		}

		public String getPkgName() {
			return mPkgName;
		}
	}

}
