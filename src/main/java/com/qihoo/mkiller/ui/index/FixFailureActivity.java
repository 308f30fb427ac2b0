/*
 * Shows a failure screen whose numbered list of manual steps depends on a reason code passed in
 * the launching intent. start() puts the code into the intent, and onCreate reads it back, fills
 * up to five text rows and gives the title bar and the background the same color. When Wi-Fi is
 * connected, onCreate also starts an update check that reports through a dialog. The title bar's
 * left button is wired to onClick, which closes the screen.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.qihoo.mkiller.update.UpdateNodeStartV5;
import com.qihoo.mkiller.util.SysUtil;

public class FixFailureActivity extends BaseActivity implements View.OnClickListener {
    public static Context mFixFailureActivity = null;

    /**
     * has root and has wifi
     */
    public static final int REASON_HAS_ROOT_HAS_WIFI = 3;

    /**
     * has root but no wifi
     */
    public static final int REASON_HAS_ROOT_NO_WIFI = 4;

    /**
     * no root but had wifi
     */
    public static final int REASON_NO_ROOT_HAS_WIFI = 5;

    /**
     * no root and no wifi
     */
    public static final int REASON_NO_ROOT_NO_WIFI = 6;

    private static final boolean DEBUG = false;
    private static final String TAG = FixFailureActivity.class.getSimpleName();

    /**
     * Key shared by start(), which writes the reason code, and onCreate, which reads it.
     */
    private static final String EXTRA_KEY_REASON = "extra_reason";

    private Update mUpdate = null;

    /**
     * type is expected to be one of the REASON_* constants; any other value still opens the
     * screen, but no case matches and the text rows keep whatever the layout gives them.
     */
    public static void start(Activity parent, int type) {
        Intent intent = new Intent(parent, FixFailureActivity.class)
                .putExtra(EXTRA_KEY_REASON, type);
        parent.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        // When the extra is absent the default 2 is used; it matches no case below, so the list
        // stays as the layout defines it.
        Integer type = intent.getIntExtra(EXTRA_KEY_REASON, 2);
        if (type == null) {
            finish();
            return;
        }

        setContentView(R.layout.fix_failure_activity);

        TitleBar titleBar = (TitleBar) findViewById(android.R.id.title);
        titleBar.mLeftBtn.setBackgroundResource(R.drawable.previous_normal);
        titleBar.setImgTitleVisible(false);
        titleBar.setTitleVisible(true);
        titleBar.mLeftBtn.setOnClickListener(this);
        // The same color value is applied to the title bar here and to layout_bg below so that the
        // two match.
        titleBar.setBackground(-2341632);

        View layout_bg = (View) findViewById(R.id.layout_bg);
        layout_bg.setBackgroundColor(-2341632);

        TextView reason = (TextView) findViewById(R.id.fs_reason);
        TextView fs_no_root_option1 = (TextView) findViewById(R.id.fs_no_root_option1);
        TextView fs_no_root_option2 = (TextView) findViewById(R.id.fs_no_root_option2);
        TextView fs_no_root_option3 = (TextView) findViewById(R.id.fs_no_root_option3);
        TextView fs_no_root_option4 = (TextView) findViewById(R.id.fs_no_root_option4);
        TextView fs_no_root_option5 = (TextView) findViewById(R.id.fs_no_root_option5);

        // The "no Wi-Fi" cases show five steps, with an extra first line saying one-key root is
        // unsupported; the "has Wi-Fi" cases show four, so their fifth row is never set and keeps
        // its layout text.
        switch (type) {
            case REASON_NO_ROOT_NO_WIFI: {
                reason.setText(R.string.root_restore_title);

                fs_no_root_option1.setText("1. " + App.getAppCtx().getString(R.string.root_reson_device_no_support_one_key_root));
                fs_no_root_option2.setText("2. " + App.getAppCtx().getString(R.string.av_connect_to_pc));
                fs_no_root_option3.setText("3. " + App.getAppCtx().getString(R.string.av_install_360root));
                fs_no_root_option4.setText("4. " + App.getAppCtx().getString(R.string.av_open_360root));
                fs_no_root_option5.setText("5. " + App.getAppCtx().getString(R.string.av_360root_feedback));
                break;
            }
            case REASON_NO_ROOT_HAS_WIFI: {
                reason.setText(R.string.root_restore_title);

                fs_no_root_option1.setText("1. " + App.getAppCtx().getString(R.string.av_connect_to_pc));
                fs_no_root_option2.setText("2. " + App.getAppCtx().getString(R.string.av_install_360root));
                fs_no_root_option3.setText("3. " + App.getAppCtx().getString(R.string.av_open_360root));
                fs_no_root_option4.setText("4. " + App.getAppCtx().getString(R.string.av_360root_feedback));
                break;
            }
            case REASON_HAS_ROOT_NO_WIFI: {
                reason.setText(R.string.root_restore_title);

                fs_no_root_option1.setText("1. " + App.getAppCtx().getString(R.string.root_reson_device_no_support_one_key_root));
                fs_no_root_option2.setText("2. " + App.getAppCtx().getString(R.string.av_connect_to_pc));
                fs_no_root_option3.setText("3. " + App.getAppCtx().getString(R.string.av_install_mkiller));
                fs_no_root_option4.setText("4. " + App.getAppCtx().getString(R.string.av_open_mkiller));
                fs_no_root_option5.setText("5. " + App.getAppCtx().getString(R.string.av_mkiller_feedback));
                break;
            }
            case REASON_HAS_ROOT_HAS_WIFI: {
                reason.setText(R.string.root_restore_title);

                fs_no_root_option1.setText("1. " + App.getAppCtx().getString(R.string.av_connect_to_pc));
                fs_no_root_option2.setText("2. " + App.getAppCtx().getString(R.string.av_install_mkiller));
                fs_no_root_option3.setText("3. " + App.getAppCtx().getString(R.string.av_open_mkiller));
                fs_no_root_option4.setText("4. " + App.getAppCtx().getString(R.string.av_mkiller_feedback));
                break;
            }
        }

        // disable msg loop
        titleBar.setCloseMsgProcess(true);

        // The update check runs only on a connected Wi-Fi network; otherwise the screen just shows
        // the steps.
        if (SysUtil.isWifiConnected(App.getAppCtx())) {
            final UpdateNodeStartV5 updateNodeStartV453 = new UpdateNodeStartV5();
            updateNodeStartV453.start(this, new DialogFactory(this, R.string.update_title, R.string.failed_go_update));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // onCreate gives the title bar's left button this listener, so a click on a view with
            // id left_btn closes the screen.
            case R.id.left_btn: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }
}
