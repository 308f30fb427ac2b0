/*
 * Backs the settings screen, where each row is a CheckBoxPreference. setupView finds the rows,
 * hides some of them and loads each checked state from DefaultSharedPrefWrapper. onClick first
 * flips the clicked row, then reads its new state, reports it through Reporter and saves it under
 * the same key setupView read. Two settings also restart DefendService: the APK-install row does
 * it directly, and the shake row does it by posting SERVICE_RESTART to a SettingHandler. The
 * static setMsgInterceptGuide pushes the SMS-intercept guide state to the title bar, the popup
 * menu and this screen's SMS row, and saves it as three flags. onDestroy re-sends the stored
 * title-bar flag when the screen closes.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.systemupdate.SystemUpdateProxy;
import com.qihoo.mkiller.ui.index.sms.SMSInterceptActivity;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.qihoo.mkiller.util.Qlog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = SettingActivity.class.getSimpleName();
    private CheckBoxPreference mSystemUpdate;
    private CheckBoxPreference mSuperModePreference;
    private CheckBoxPreference mSuperProtectionPreference;
    private CheckBoxPreference mSafeNetPreference;
    private CheckBoxPreference mScanSdcardPreference;
    private CheckBoxPreference mAutoCloudScanVirusPreference;
    private CheckBoxPreference mJoinInCloudSafePlanPreference;
    private CheckBoxPreference mUserExperiencePreference;
    private CheckBoxPreference mInterceptApkInstall;
    private CheckBoxPreference mShakeToKillVirus;
    private CheckBoxPreference mWifiAutoDownload;
    /**
     * Static so setMsgInterceptGuide, which is static, can reach the row; it points at the last
     * created view and is cleared when that screen is destroyed.
     */
    private static CheckBoxPreference mSmsIntercept = null;
    private CheckBoxPreference mExitSoftwarePreference;
    private Context mContext;
    private Intent updateIntent;

    /**
     * Has to match case 1 in SettingHandler.handleMessage, which stops and then starts
     * DefendService.
     */
    private static final int SERVICE_RESTART = 0x1;

    /**
     * Behaves exactly like a plain SettingHandler, because the anonymous body adds nothing. It is
     * built while the activity is constructed, so it uses the Looper of the thread that creates
     * the activity, and it holds this activity for its service calls.
     */
    SettingHandler mHandler = new SettingHandler(this) {

    };

    /**
     * Syncs the title bar with the saved flag before the screen goes away, since the flag may have
     * changed while settings were open.
     */
    @Override
    protected void onDestroy() {
        // The codes match setMsgInterceptGuide: 4 goes with a true flag and 5 with a false one.
        // The key defaults to false, so a flag that was never saved sends 5.
        if (DefaultSharedPrefWrapper.get().getBoolean("key_title_bar_sms_intercept_guide", false)) {
            Qlog.i("devlog", "set mNewMeg visible");
            if (MainUpLayout.mTitleBar != null) {
                MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(4);
            }
        } else {
            if (MainUpLayout.mTitleBar != null) {
                MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(5);
            }
        }
        // Clears the shared static only while it still points at this screen's row. If a newer
        // SettingActivity has already stored its own row, that row is kept.
        if (mSmsIntercept != null && mSmsIntercept == findViewById(R.id.id_setting_sms_intercept)) {
            mSmsIntercept = null;
        }
        // The base class's onDestroy runs last, after the title bar has been notified.
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);

        // The application context is used for the Reporter calls in onClick.
        mContext = getApplicationContext();

        setupView();

        updateIntent = this.getIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupView() {
        // The title bar is looked up under the platform id android.R.id.title in setting_activity.
        // Its left button is routed to onClick, where the left_btn case finishes the screen.
        TitleBar titlebar = (TitleBar) findViewById(android.R.id.title);
        titlebar.setImgTitleVisible(false);
        titlebar.setTitleVisible(true);
        titlebar.mTitle.setTextColor(getResources().getColor(R.color.high_light_text_color));
        titlebar.mLeftBtn.setOnClickListener(this);

        mSystemUpdate = (CheckBoxPreference) findViewById(R.id.id_setting_update_system);
        // The system-update row appears, with a click listener, only when
        // loadV5DownloadInfoFromLocal returns true. Otherwise it is GONE and gets no listener, so
        // it can never be clicked.
        if (SystemUpdateProxy.getSystemUpdateInstance().loadV5DownloadInfoFromLocal()) {
            // has update;
            mSystemUpdate.setVisibility(View.VISIBLE);
            mSystemUpdate.setOnClickListener(this);
        } else {
            // no update;
            mSystemUpdate.setVisibility(View.GONE);
        }

        mSuperModePreference = (CheckBoxPreference) findViewById(R.id.id_setting_super_mode);
        mSuperModePreference.setOnClickListener(this);

        // The super-protection and safe-net rows get listeners but are set to GONE. Their onClick
        // cases, which open SuperProtectionActivity and SafeNetSettingActivity, can only run if
        // the rows are made visible again.
        mSuperProtectionPreference = (CheckBoxPreference) findViewById(R.id.id_setting_super_protection);
        mSuperProtectionPreference.setOnClickListener(this);
        mSuperProtectionPreference.setVisibility(View.GONE);

        mSafeNetPreference = (CheckBoxPreference) findViewById(R.id.id_setting_safe_net);
        mSafeNetPreference.setOnClickListener(this);
        mSafeNetPreference.setVisibility(View.GONE);

        mScanSdcardPreference = (CheckBoxPreference) findViewById(R.id.id_setting_scan_sdcard);
        mScanSdcardPreference.setOnClickListener(this);
        // Each row starts from its saved value. The default passed here is what shows until the
        // key is first written: false for sdcard, APK-install and shake; true for cloud scan,
        // cloud plan, user experience and Wi-Fi download.
        mScanSdcardPreference.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_scan_sdcard", false));

        mAutoCloudScanVirusPreference = (CheckBoxPreference) findViewById(R.id.id_setting_auto_cloud_scan);
        mAutoCloudScanVirusPreference.setOnClickListener(this);
        mAutoCloudScanVirusPreference.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_auto_scan_virus",
                true));

        mJoinInCloudSafePlanPreference = (CheckBoxPreference) findViewById(R.id.id_setting_join_in_cloudsafe_plan);
        mJoinInCloudSafePlanPreference.setOnClickListener(this);
        mJoinInCloudSafePlanPreference.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_cloud_plan",
                true));

        mUserExperiencePreference = (CheckBoxPreference) findViewById(R.id.id_setting_user_experience);
        mUserExperiencePreference.setOnClickListener(this);
        mUserExperiencePreference.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_user_experience",
                true));

        mInterceptApkInstall = (CheckBoxPreference) findViewById(R.id.id_setting_intercept_apk_installer);
        mInterceptApkInstall.setOnClickListener(this);
        mInterceptApkInstall.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_intercept_apk_install",
                false));

        mShakeToKillVirus = (CheckBoxPreference) findViewById(R.id.id_setting_shake_to_kill_virus);
        mShakeToKillVirus.setOnClickListener(this);
        mShakeToKillVirus.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_shake_virus_killer",
                false));
        // Hidden, but still loaded from "setting_shake_virus_killer", so the row stays correct if
        // it is made visible.
        mShakeToKillVirus.setVisibility(View.GONE);

        mWifiAutoDownload = (CheckBoxPreference) findViewById(R.id.id_setting_wifi_auto_download);
        mWifiAutoDownload.setOnClickListener(this);
        mWifiAutoDownload.setChecked(DefaultSharedPrefWrapper.get().getBoolean(
                "setting_wifi_auto_download",
                true));

        // Overwrites the static shared with setMsgInterceptGuide, so guide updates reach the row
        // of the most recently created screen.
        mSmsIntercept = (CheckBoxPreference) findViewById(R.id.id_setting_sms_intercept);
        mSmsIntercept.setOnClickListener(this);

        mExitSoftwarePreference = (CheckBoxPreference) findViewById(R.id.id_setting_exit_software);
        mExitSoftwarePreference.setOnClickListener(this);
    }

    /**
     * Every row, and the title bar's left button, sends its click here. The switch on view id
     * picks what happens.
     */
    @Override
    public void onClick(View clickView) {
        boolean isChecked = false;

        // Toggling comes first, so the isChecked() calls below read the new value. For example, a
        // row shown unchecked becomes checked here, and true is then reported and saved. Views
        // that are not CheckBoxPreference, such as the title bar's button, are not toggled.
        if (clickView != null && clickView instanceof CheckBoxPreference) {
            ((CheckBoxPreference) clickView).setChecked(!((CheckBoxPreference) clickView)
                    .isChecked());
        }

        switch (clickView.getId()) {
            // Starts the update flow through the same SystemUpdateProxy instance that decided in
            // setupView whether this row is visible.
            case R.id.id_setting_update_system:
                SystemUpdateProxy.getSystemUpdateInstance().startV5();
                break;
            case R.id.id_setting_super_protection:
                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "", "setting_super_protection");
                startActivity(new Intent(getApplicationContext(), SuperProtectionActivity.class));
                break;

            case R.id.id_setting_safe_net:
                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "", "safe_net");
                startActivity(new Intent(getApplicationContext(),
                        SafeNetSettingActivity.class));
                break;

            // Opening the SMS-intercept screen also turns the guide off everywhere.
            // setMsgInterceptGuide(false) sends the "off" codes and clears all three guide flags.
            case R.id.id_setting_sms_intercept:
                startActivity(new Intent(getApplicationContext(), SMSInterceptActivity.class));
                setMsgInterceptGuide(false);
                break;

            // The reported value is String.valueOf of the new state, so it is "true" or "false".
            // It is sent before the same value is saved under "setting_scan_sdcard".
            case R.id.id_setting_scan_sdcard:
                isChecked = mScanSdcardPreference.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "scan_sdcard", String.valueOf(isChecked));

                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_scan_sdcard",
                        isChecked);
                break;

            // The only toggle that saves without sending a Reporter event.
            case R.id.id_setting_auto_cloud_scan:
                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_auto_scan_virus",
                        mAutoCloudScanVirusPreference.isChecked());
                break;

            case R.id.id_setting_intercept_apk_installer:
                isChecked = mInterceptApkInstall.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "setting_intercept_apk_install",
                        String.valueOf(isChecked));

                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_intercept_apk_install",
                        isChecked);

                // After the new value is saved, DefendService is stopped and then started again
                // right away, inside the click handler. Saving comes first, so the service starts
                // only after the new value has been written.
                stopService(new Intent(this, DefendService.class));
                startService(new Intent(this, DefendService.class));
                break;

            case R.id.id_setting_shake_to_kill_virus:
                isChecked = mShakeToKillVirus.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "setting_activate_shake_virus_killer",
                        String.valueOf(isChecked));
                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_shake_virus_killer",
                        isChecked);

                // Does the same stop-and-start as the APK-install case, but through message
                // SERVICE_RESTART on mHandler. The restart therefore runs on the handler's thread
                // once onClick has returned, and after the preference has been saved.
                mHandler.sendEmptyMessage(SERVICE_RESTART);
                break;

            case R.id.id_setting_join_in_cloudsafe_plan:
                isChecked = mJoinInCloudSafePlanPreference.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "join_in_cloudsafe_plan",
                        String.valueOf(isChecked));
                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_cloud_plan",
                        isChecked);
                break;

            case R.id.id_setting_user_experience:
                isChecked = mUserExperiencePreference.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "user_experience",
                        String.valueOf(isChecked));
                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_user_experience",
                        isChecked);
                break;

            case R.id.id_setting_wifi_auto_download:
                isChecked = mWifiAutoDownload.isChecked();

                Reporter.getInstance(mContext).reportSingleForQdas(
                        "KEY_SETTING",
                        "wifi_auto_download",
                        String.valueOf(isChecked));

                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_wifi_auto_download",
                        isChecked);
                break;
            // Closes the screen when the title bar's left button is clicked. That button is not a
            // CheckBoxPreference, so the toggle step above skipped it.
            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * Shows or clears the SMS-intercept guide on every UI holder that currently exists, then saves
     * the state. true sends 4 to the title bar and 0 to the popup menu and the SMS row. false
     * sends 5, 1 and 1 to the same three. Null checks let this run when the main screen or
     * settings screen has not been created. Messages go through each holder's mUiHandler, so the
     * visual change happens when that handler processes them, not inside this call.
     */
    public static void setMsgInterceptGuide(boolean isGuiding) {
        if (isGuiding) {
            if (MainUpLayout.mTitleBar != null) {
                MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(4);
            }

            if (MainFragment.mPopMenuWindow != null && MainFragment.mPopMenuWindow.mUiHandler != null) {
                MainFragment.mPopMenuWindow.mUiHandler
                        .sendEmptyMessage(0);
            }

            if (mSmsIntercept != null) {
                mSmsIntercept.mUiHandler.sendEmptyMessage(0);
            }
            // All three flags are always set to the same value. onDestroy later reads only the
            // title-bar key to restore the title bar's state.
            DefaultSharedPrefWrapper.get().setBoolean("key_title_bar_sms_intercept_guide", true);
            DefaultSharedPrefWrapper.get().setBoolean("key_popup_menu_sms_intercept_guide", true);
            DefaultSharedPrefWrapper.get().setBoolean("key_final_sms_intercept_guide", true);
        } else {
            if (MainUpLayout.mTitleBar != null) {
                MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(5);
            }

            if (MainFragment.mPopMenuWindow != null && MainFragment.mPopMenuWindow.mUiHandler != null) {
                MainFragment.mPopMenuWindow.mUiHandler
                        .sendEmptyMessage(1);
            }

            if (mSmsIntercept != null) {
                mSmsIntercept.mUiHandler.sendEmptyMessage(1);
            }
            DefaultSharedPrefWrapper.get().setBoolean("key_title_bar_sms_intercept_guide", false);
            DefaultSharedPrefWrapper.get().setBoolean("key_popup_menu_sms_intercept_guide", false);
            DefaultSharedPrefWrapper.get().setBoolean("key_final_sms_intercept_guide", false);
        }
    }
}
