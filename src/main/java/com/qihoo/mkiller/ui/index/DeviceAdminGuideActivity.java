/*
 * Shows a single-button dialog on a transparent activity that explains device-admin activation for
 * the app named by the "pkgName" extra. onCreate reads the extra and getAppLabel turns it into a
 * user-visible label. show then builds the CommonDialog. The OK button and the Back key are the
 * only two ways out, and both dismiss the dialog and finish the activity.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo360.mobilesafe.ui.common.dialog.CommonDialog;

public class DeviceAdminGuideActivity extends Activity {

	private final static String TAG = DeviceAdminGuideActivity.class
			.getSimpleName();

    @SuppressWarnings("unused")
	private final static boolean DEBUG = false;

	/**
	 * Public so that other code can reach the dialog; the key listener also reads it through the
	 * field.
	 */
	public CommonDialog commonDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transparent theme keeps the activity's own window invisible, so the dialog appears
		// to float over whatever was on screen.
		setTheme(R.style.Transparent_Background);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String pkgName = "";
		Intent intent = getIntent();
		if (intent.hasExtra("pkgName")) {
			pkgName = intent.getStringExtra("pkgName");
		} else {
            // finish() only schedules the end of the activity; onCreate still goes on to
            // getAppLabel and show with the default package name.
            Qlog.e(TAG, "no extra.");
			this.finish();
		}
		String appName = getAppLabel(this, pkgName);
		show(appName);
	}

	/**
	 * Looks up the package with flags 0 and returns its application label as a String. Any
	 * failure, such as a package that is not installed (NameNotFoundException), is logged and
	 * turned into null rather than thrown.
	 */
	private String getAppLabel(Context context, String pkgName) {
		try {
			PackageManager manager = context.getPackageManager();
			if (manager != null) {
				PackageInfo info = manager.getPackageInfo(pkgName, 0);
				if (info != null) {
					return manager
							.getApplicationLabel(info.applicationInfo)
							.toString();
				}
			}
		} catch (Exception e) {
			Qlog.e(TAG, "", e);
		}
		return null;
	}

	private void show(String appName) {
		// finish() does not return from this method, so the dialog is still built; the
		// isFinishing() check before show() is what keeps it from appearing in that case.
		if (appName == null || TextUtils.isEmpty(appName)) {
			this.finish();
		}
		this.commonDialog = new CommonDialog(this);
		commonDialog.setTitle(R.string.device_admin_activate_guide_dialog_title);
		commonDialog.setContentTxt(Html.fromHtml(getResources().getString(
                R.string.activate_device_admin_activate_guide_dialog_msg,
				appName)));
		commonDialog.setBtnOkText(R.string.got_it);
		// Only the OK button stays visible, so the dialog offers acknowledgement and no choice.
		commonDialog.getBtnBar().getButtonCancel()
				.setVisibility(View.GONE);
		commonDialog.setBtnOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commonDialog.dismiss();
						DeviceAdminGuideActivity.this.finish();
					}
				});
		// Back must both dismiss the dialog and finish the activity; otherwise the transparent
		// activity would stay behind with nothing on screen.
		commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (commonDialog != null)
						commonDialog.dismiss();
					DeviceAdminGuideActivity.this.finish();
					return true;
		            }
		            // Only Back is consumed; every other key is left for the dialog to handle.
		            return false;
			}
		});
		if (!this.isFinishing())
			commonDialog.show();
	}

}
