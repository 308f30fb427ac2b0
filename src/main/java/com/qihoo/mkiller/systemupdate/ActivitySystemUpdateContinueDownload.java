/*
 * Asks whether to resume a system update download. Continue starts SystemUpdateProxy's condition
 * restriction check and closes. Cancel closes and, if the check box was ticked, first stores false
 * under setting_continue_download_flag in the default shared preferences.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

public class ActivitySystemUpdateContinueDownload extends Activity implements
        View.OnClickListener {
    Button mBtnContinue;
    Button mBtnCancle;
    ImageView mCheckBox;
    /**
     * Tracks the image-based check box. It starts false on each creation, so a tick only lasts
     * while this screen is open unless cancel saves it.
     */
    boolean bIsCheck;
    private ContinueDownloadDialogHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continue_download_dialog);

        mBtnContinue = (Button) findViewById(R.id.button_auto_continue);
        mBtnContinue.setOnClickListener(this);

        mBtnCancle = (Button) findViewById(R.id.button_cancel);
        mBtnCancle.setOnClickListener(this);

        mCheckBox = (ImageView) findViewById(R.id.self_upgrade_check_box);
        mCheckBox.setOnClickListener(this);
        bIsCheck = false;

        mHandler = new ContinueDownloadDialogHandler(this, this);

        // Keeps the activity open when the user touches outside its window.
        setFinishOnTouchOutside(false);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                if (bIsCheck) {
                    // Written only when ticked, and only as false. Leaving it unticked never sets
                    // the flag back to true.
                    DefaultSharedPrefWrapper.get().setBoolean("setting_continue_download_flag", false);
                }
                this.finish();
                break;
            case R.id.button_auto_continue:
                SystemUpdateProxy.startCheckConditionRestriction();
                this.finish();
                break;
            // The ImageView has no checked state of its own, so the flag and the blue or grey
            // drawable are kept in step here.
            case R.id.self_upgrade_check_box:
                bIsCheck = !bIsCheck;
                if (bIsCheck) {
                    mCheckBox.setBackgroundResource(R.drawable.ic_radio_blue);
                } else {
                    mCheckBox.setBackgroundResource(R.drawable.ic_radio_grey);
                }
                break;
        }
    }

    static class ContinueDownloadDialogHandler extends Handler {
        Activity mActivity;
        final ActivitySystemUpdateContinueDownload outer;

        public ContinueDownloadDialogHandler(ActivitySystemUpdateContinueDownload activitySystemUpdateContinueDownload,
                Activity activity) {
            outer = activitySystemUpdateContinueDownload;
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            }
        }
    }
}
