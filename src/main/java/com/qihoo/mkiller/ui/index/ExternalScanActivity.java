/*
 * Hidden entry point for other apps. When ApkUtil.isQihooSigned accepts the calling package, it
 * stores the "pkgNames" extra through GlobalPref.setMsafeAssistPackageNames. It then starts
 * AppEnterActivity, which in turn opens SplashScreen, and finishes. When the check fails, onCreate
 * does nothing further and does not finish the activity.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.Qlog;

public class ExternalScanActivity extends Activity {
	private static final String TAG = ExternalScanActivity.class
			.getSimpleName();

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The window is hidden because the activity only forwards; its own UI is never meant to be
		// seen.
		setVisible(false);
        // getCallingPackage is known only when the caller started this activity for a result; a
        // null name goes straight to the signature check.
        String name = getCallingPackage();
        if (ApkUtil.isQihooSigned(this, name)) {
            Intent intent = getIntent();
            try {
                if (intent.hasExtra("pkgNames")) {
                    String result = intent.getStringExtra("pkgNames");
                    // An empty or null string leaves the stored names as they were instead of
                    // clearing them.
                    if (!TextUtils.isEmpty(result)) {
                        GlobalPref.getInst().setMsafeAssistPackageNames(
                                result);
                    }
                } else {
                    Qlog.w(TAG, "no extra.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Launching happens whether or not the extra was present, once the signature check has
            // passed.
            Intent launcher = new Intent(this, AppEnterActivity.class);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launcher);
            ExternalScanActivity.this.finish();
        }
	}

	/**
	 * onResume and onPause only call the superclass and add no behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
