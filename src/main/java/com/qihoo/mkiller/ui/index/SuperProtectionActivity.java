/*
 * Shows two checkbox rows for extra protection, one for device admin and one for the
 * AccessHelperService accessibility service, and keeps them in step with the live system settings.
 * onResume re-reads both settings each time the screen returns, so changes the user made in system
 * screens show up. A device-admin click opens SuperProtectionFirstStepDialogActivity when the box
 * is unchecked; when it is checked, the click re-reads admin status and starts either the
 * add-admin flow or an activation request. An accessibility click re-syncs its box and opens the
 * system accessibility settings.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.daemon.AccessHelperService;
import com.qihoo.mkiller.receiver.DeviceEventReceiver;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar;

import unnamed.PackageUtil;
import unnamed.DeviceAdminHelper;
import unnamed.ServiceUtils;

public class SuperProtectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SuperProtectionActivity.class.getSimpleName();

    private static final boolean DEBUG = false;

    private Context appContext;

    private CheckBoxPreference accessibilityPref;

    private CheckBoxPreference deviceAdminPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_protection);
        appContext = this.getApplicationContext();
        initViews();
    }

    private void initViews() {

        TitleBar mTitleBar = (TitleBar) findViewById(android.R.id.title);
        mTitleBar.setImgTitleVisible(false);
        mTitleBar.setTitleVisible(true);
        mTitleBar.titleView.setTextColor(getResources().getColor(R.color.black));
        mTitleBar.backButton.setOnClickListener(this);
        deviceAdminPref = (CheckBoxPreference) findViewById(R.id.id_super_device_admin);
        deviceAdminPref.setOnClickListener(this);
        deviceAdminPref.setSummaryColor(getResources().getColor(R.color.av_red));
        accessibilityPref = (CheckBoxPreference) findViewById(R.id.id_super_accessibility);
        accessibilityPref.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Checked on each resume rather than once, because both settings are changed outside this
        // screen.
        boolean admin = DeviceAdminHelper.isPackageAdminActive(SuperProtectionActivity.this, getPackageName());
        if(deviceAdminPref != null) {
            deviceAdminPref.setChecked(admin);
        }
        boolean enabled = ServiceUtils.isAccessibilityServiceEnabled(SuperProtectionActivity.this,
                AccessHelperService.class.getCanonicalName());
        if(accessibilityPref != null) {
            accessibilityPref.setChecked(enabled);
        }
    }

    @Override
    public void onClick(View v) {

        // pref is set only when the clicked view is a CheckBoxPreference; for the back button it
        // stays null, so the preference cases check it before use.
        CheckBoxPreference pref = null;
        if(v != null && v instanceof CheckBoxPreference) {
            pref = (CheckBoxPreference)v;
        }
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.id_super_device_admin:
                if(pref != null) {
                    // An unchecked box leads to the explanatory first-step screen and not straight
                    // to the system prompt.
                    if(! pref.isChecked()) {
                        // The notice text travels in the "str" extra. SINGLE_TOP keeps repeated
                        // clicks from stacking copies when the screen is already on top.
                        Intent intent = new Intent(App.getContext(), SuperProtectionFirstStepDialogActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("str", getString(R.string.device_admin_notice));
                        startActivity(intent);
                    } else {
                        // Re-reads the live status and corrects the box before choosing a flow, so
                        // the choice rests on the system state and not on the box.
                        boolean admin = DeviceAdminHelper.isPackageAdminActive(SuperProtectionActivity.this,
                                getPackageName());
                        if(pref != null) {
                            pref.setChecked(admin);
                        }
                        if (admin == true) {
                            DeviceAdminHelper.startAdminAddForPackage(SuperProtectionActivity.this, getPackageName());
                        } else {
                            DeviceAdminHelper.requestAdminActivation(SuperProtectionActivity.this, DeviceEventReceiver.class,
                                    getString(R.string.device_admin_notice));
                        }
                    }
                }
                break;
            case R.id.id_super_accessibility:
                // Syncs the box to the current setting before handing off to system settings;
                // onResume re-syncs it on return.
                boolean b = ServiceUtils.isAccessibilityServiceEnabled(SuperProtectionActivity.this,
                        AccessHelperService.class.getCanonicalName());
                if(pref != null) {
                    pref.setChecked(b);
                }
                PackageUtil.openAccessibilitySettings(SuperProtectionActivity.this);
                break;
        }
    }

}
