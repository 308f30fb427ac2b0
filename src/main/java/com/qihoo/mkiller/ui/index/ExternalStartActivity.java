/*
 * Confirmation screen with OK and Cancel buttons, shown when another app starts this activity.
 * onCreate closes the screen unless the calling package passes ApkUtil.isQihooSigned, and
 * otherwise reports a "showActivity" event. A click on OK opens MainActivity in fast-start mode,
 * reads and clears the popup counter in the cross-process preferences, and reports how many popups
 * were used. Any other click reports "cancel". Both paths finish the activity.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.CrossProcessSharedPrefWrapper;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class ExternalStartActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = ExternalStartActivity.class
            .getSimpleName();

    Button mCancel;
    Button mOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_start);
        mCancel = (Button) findViewById(R.id.btn_cancel);
        mOk = (Button) findViewById(R.id.btn_ok);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        PackageManager packageManager = getPackageManager();
        // The package name is resolved from the calling uid and passed to the signature check.
        String name = packageManager.getNameForUid(Binder.getCallingUid());
        boolean isQihooSigned = ApkUtil.isQihooSigned(this, name);
        if (!isQihooSigned) {
            // Callers failing the check are not reported as a "showActivity" event.
            finish();
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("ExternalStartActivity", "showActivity");
        QHStatAgent.onEvent(App.getAppCtx(), "mkiller_external_start_activity", data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent launcher = new Intent(this, MainActivity.class);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            // The "fastStart" extra is handed to MainActivity together with the launcher category.
            launcher.putExtra("fastStart", true);
            startActivity(launcher);
            HashMap<String, String> data = new HashMap<String, String>();
            // The default of 3 is kept only when the remote read throws, and then the reported
            // count works out to 0.
            int times = 3;
            try {
                // The counter is read and then reset to 0, so a later OK click reports 3 unless
                // the counter has been raised again in between.
                times = CrossProcessSharedPrefWrapper.getSharedPrefChannel().getInt("temp_ref", "key_need_popup_mkiller_dialog_times", 0);
                CrossProcessSharedPrefWrapper.getSharedPrefChannel().setInt("temp_ref", "key_need_popup_mkiller_dialog_times", 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            data.put("ExternalStartActivity", "open");
            // The reported value is 3 minus the counter: a counter of 3, as set by
            // EmptyNoDisplayActivity, reports 0; a counter of 1 reports 2; a counter that was
            // never set reads 0 and reports 3.
            data.put("times", String.valueOf(3 - times));
            QHStatAgent.onEvent(App.getAppCtx(), "mkiller_external_start_activity", data);
            this.finish();
        } else {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("ExternalStartActivity", "cancel");
            QHStatAgent.onEvent(App.getAppCtx(), "mkiller_external_start_activity", data);
            this.finish();
        }
    }
}
