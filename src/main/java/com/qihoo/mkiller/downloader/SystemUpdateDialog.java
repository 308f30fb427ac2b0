/*
 * Activity that offers to download or open a system update. The "isBegin" extra selects the mode:
 * true labels the button as downloading, false labels it open and hides the three feature lines,
 * and without the extra the layout's defaults stay. A click on the main button either opens the
 * vendor update UI and records the upgrade flags, or starts the download through the factory's
 * instance and closes.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.statistic.Reporter;

public class SystemUpdateDialog extends Activity implements View.OnClickListener {

    Button mBtnDownload;
    private Button mBtnCancel;
    private SystemUpdateDialogHandler mHandler;
    private TextView textViewIntroduce = null;
    private TextView textViewLine1 = null;
    private TextView textViewLine2 = null;
    private TextView textViewLine3 = null;
    public static final int MSG_FINISH = 0;
    public static final int MSG_DOWNLOAD_ERROR = 1;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_update_dialog);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel_cur_dialog);
        mBtnDownload = (Button) findViewById(R.id.download);
        textViewIntroduce = (TextView) findViewById(R.id.text_dialog_content);
        textViewLine1 = (TextView) findViewById(R.id.own_item1);
        textViewLine2 = (TextView) findViewById(R.id.own_item2);
        textViewLine3 = (TextView) findViewById(R.id.own_item3);
        mBtnCancel.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);

        // Created on the UI thread, so messages sent to it run there; MSG_FINISH switches the
        // button label to open.
        mHandler = new SystemUpdateDialogHandler(this, this);

        Intent intent = this.getIntent();
        if (intent.hasExtra("isBegin")) {
            boolean isBegin = intent.getBooleanExtra("isBegin", false);

            if (isBegin) {
                mBtnDownload.setText(getString(R.string.normal_downloading));
            } else {
                mBtnDownload.setText(getString(R.string.open));
                textViewIntroduce.setText(getString(R.string.cur_have_normal_rom));
                textViewLine1.setVisibility(View.GONE);
                textViewLine2.setVisibility(View.GONE);
                textViewLine3.setVisibility(View.GONE);
            }
            // With either mode set, tapping outside does not dismiss the dialog.
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_cur_dialog) {
            finish();
        } else {
            // The action is chosen by the button's current label, so whatever onCreate or the
            // handler last set decides what a click does.
            String downloading = (String) mBtnDownload.getText();
            if (downloading.equals(getString(R.string.open))) {
                // 直接打开系统升级界面.
                SystemUpdateFactory.getSystemUpdateInstance().openSystemUpdateUI();
                Reporter.getInstance(App.getAppCtx()).reportSingleForQdas(
                        "KEY_REPORT_UPDATE_SYSTEM_UPGRADE_STATE", "Upgrade", "begin");
                // Records that the upgrade began and resets setting_fixfailed_dont_show_update to
                // false.
                DefaultSharedPrefWrapper.get().setBoolean("setting_upgrade_flag", true);
                DefaultSharedPrefWrapper.get().setBoolean(
                        "setting_fixfailed_dont_show_update",
                        false);
            } else {
                // A URL equal to "NONE", ignoring case, takes the same path as the open case
                // instead of downloading.
                if (SystemUpdateFactory.getSystemUpdateInstance().getUrl()
                        .equalsIgnoreCase("NONE")) {
                    SystemUpdateFactory.getSystemUpdateInstance().openSystemUpdateUI();
                    Reporter.getInstance(App.getAppCtx()).reportSingleForQdas(
                            "KEY_REPORT_UPDATE_SYSTEM_UPGRADE_STATE", "Upgrade", "begin");
                    DefaultSharedPrefWrapper.get()
                            .setBoolean("setting_upgrade_flag", true);
                    DefaultSharedPrefWrapper.get().setBoolean(
                            "setting_fixfailed_dont_show_update",
                            false);
                } else {
                    // startDownload keeps mHandler for the download side and opens the downloading
                    // dialog from a separate thread; this dialog closes right away.
                    SystemUpdateFactory.getSystemUpdateInstance().startDownload(mHandler);
                    finish();
                }

            }
        }
    }
}
