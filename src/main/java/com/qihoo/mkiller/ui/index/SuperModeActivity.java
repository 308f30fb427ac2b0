/*
 * Shows whether super mode is running and lets the user start it or see it closing. onCreate sets
 * up the title bar, main button, status text and image, and a CommonServiceTips widget, then
 * registers the activity with the RootManager singleton; onDestroy unregisters it. updateStatus
 * chooses the text, image and button from the root state and the tips widget's state, and it runs
 * on every resume and on every onRootCodeChanged callback. The main button either shows a timed
 * closing dialog or starts one RootCheckTask. Static accessors let code outside the class read and
 * replace its private fields.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.dialog.QihooLoadingAnimView;
import com.qihoo.mkiller.ui.widget.CommonServiceTips;
import com.qihoo.mkiller.ui.widget.TitleBar;

import unnamed.DialogFactory;
import unnamed.LoadingDialog;
import unnamed.RootCheckTask;
import unnamed.RootManager;
import unnamed.RootStateListener;
import unnamed.SuperModeFilter;
import unnamed.CloseClickListener;
import unnamed.DialogDismissTask;
import unnamed.SuperModeHandler;

public class SuperModeActivity extends BaseActivity implements View.OnClickListener, RootStateListener {

    private static final String TAG = SuperModeActivity.class.getSimpleName();
    private static final boolean DEBUG = true;
    private ImageView stateImage;
    private TextView stateText;
    private Button mainButton;

    private RootManager manager;

    private CommonServiceTips tipsView;

    private DialogFactory superModeTask;

    /**
     * Created with the activity instance, so it exists before onCreate and can be reached by
     * outside code through getHandler.
     */
    private final Handler handler = new SuperModeHandler(this);

    private Dialog loadingDialog;

    private static final int STATE_0 = 0;

    private static final int STATE_1 = 1;

    private static final int STATE_2 = 2;

    private static final int STATE_3 = 3;

    private static final int STATE_4 = 4;

    private static final int STATE_5 = 5;

    private static final int STATE_6 = 6;

    /**
     * Built in onCreate with this activity.
     */
    private LoadingDialog helper;

    /**
     * While non-null, onClick will not start another check; only setStartTask can reset it.
     */
    private RootCheckTask startTask;

    /**
     * Each static method here reads or writes one private field, or calls updateStatus, for a
     * caller that holds the activity; the setters also return the value they stored.
     */
    public static Dialog getLoadingDialog(SuperModeActivity activity) {
        return activity.loadingDialog;
    }

    public static Dialog setLoadingDialog(SuperModeActivity activity, Dialog dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }

    public static DialogFactory setSuperModeTask(SuperModeActivity activity, DialogFactory task) {
        activity.superModeTask = task;
        return task;
    }

    public static RootCheckTask setStartTask(SuperModeActivity activity, RootCheckTask task) {
        activity.startTask = task;
        return task;
    }

    /**
     * The flag passes through to updateStatus, where true lets updateButton re-enable the main
     * button.
     */
    public static void refreshStatus(SuperModeActivity activity, boolean needUpdateFavourite) {
        activity.updateStatus(needUpdateFavourite);
    }

    public static RootManager getRootManager(SuperModeActivity activity) {
        return activity.manager;
    }

    public static Handler getHandler(SuperModeActivity activity) {
        return activity.handler;
    }

    public static CommonServiceTips getTipsView(SuperModeActivity activity) {
        return activity.tipsView;
    }

    public static DialogFactory getSuperModeTask(SuperModeActivity activity) {
        return activity.superModeTask;
    }

    public static Button getMainButton(SuperModeActivity activity) {
        return activity.mainButton;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.super_mode);
        TitleBar mTitleBar = (TitleBar) findViewById(android.R.id.title);
        mTitleBar.backButton.setBackgroundResource(R.drawable.selector_main_titlebar_left_btn);
        mTitleBar.setImgTitleVisible(false);
        mTitleBar.setTitleVisible(true);
        mTitleBar.backButton.setOnClickListener(this);
        mTitleBar.setBackground(0xFF22A600);
        mainButton = (Button) findViewById(R.id.btn_main);
        mainButton.setOnClickListener(this);
        stateText = (TextView)findViewById(R.id.txt_state);
        stateImage = (ImageView)findViewById(R.id.img_state);
        tipsView = (CommonServiceTips) findViewById(R.id.shield_tip);
        // The state widget has to exist before observation starts and before setVisible hides it.
        tipsView.createCommonStateWidget(App.getContext().getString(R.string.state_widget_super_mode));
        tipsView.startObserverServiceState(new SuperModeFilter(this));
        tipsView.setVisible(false);
        helper = new LoadingDialog(SuperModeActivity.this);
        // Cached here because onResume runs after onCreate and updateStatus reads the root state
        // through this field straight away.
        manager = RootManager.getInstance();
        // This replaces the listener set a few lines above, so back presses on the title bar go to
        // CloseClickListener and not to onClick.
        mTitleBar.backButton.setOnClickListener(new CloseClickListener(this));
        // Registration must be matched by removeListener in onDestroy so the manager stops calling
        // onRootCodeChanged on a destroyed activity.
        RootManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // False here means a resume never re-enables a button that updateStatus disabled.
        updateStatus(false);
        tipsView.onActivityResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        RootManager.getInstance().removeListener(this);
        tipsView.onActivityDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.btn_main:
                // Root state 4 means super mode is running. This branch only shows the closing
                // dialog, and a DialogDismissTask posted 1500 ms later on the UI thread's looper
                // receives it.
                if (RootManager.getInstance().getRootState() == 4) {
                    // This local dialog hides the loadingDialog field, which stays unchanged here.
                    Dialog loadingDialog = new Dialog(this, R.style.av_dialog);
                    loadingDialog.setContentView(R.layout.supermode_progress_dialog);
                    QihooLoadingAnimView loadingView = (QihooLoadingAnimView) loadingDialog
                            .findViewById(R.id.loading);
                    loadingView.setText(App.getContext().getString(
                            R.string.state_widget_super_mode_closing));
                    // Touches outside the dialog will not dismiss it, so it stays up until the
                    // posted task runs.
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    new Handler().postDelayed(
                            new DialogDismissTask(SuperModeActivity.this, loadingDialog), 1500);                
                } else {                
                    // Clicking again while a check is still in progress starts nothing.
                    if(startTask == null) {
                        startTask = new RootCheckTask(this, null);
                        // The task takes a single null Void as its only argument.
                        startTask.execute(new Void[] {
                                (Void)null
                        });
                    }
                }
                break;
        }
    }

    /**
     * Builds the screen from two sources: root state 4 shows the running state; otherwise the tips
     * widget state chooses between not supported (-1, -11, button hidden), not started but blocked
     * (-19, -21, button shown but disabled) and not started. For example, state -19 with
     * needUpdateFavourite true disables the button and then calls updateButton with false, so the
     * true flag is ignored and the button stays disabled.
     */
    private void updateStatus(boolean needUpdateFavourite) {

        // 4: super mode is running
        if (manager.getRootState() == 4) {
            stateText.setText(App.getContext().getString(R.string.state_widget_super_mode_open_successful));
            mainButton.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.av_main_supermode_rooted);
            updateButton(true, needUpdateFavourite);
        } else {
            if (tipsView.getState() == -1 ||
                    tipsView.getState() == -11) {
                stateText.setText(App.getContext().getString(R.string.state_widget_super_mode_not_support));
                mainButton.setVisibility(View.GONE);
                stateImage.setImageResource(R.drawable.av_main_supermode_no_root);
                updateButton(false, needUpdateFavourite);
            } else if (tipsView.getState() == -19 ||
                    tipsView.getState() == -21) {
                stateText.setText(App.getContext().getString(R.string.state_widget_super_mode_not_start));
                mainButton.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.av_main_supermode_no_root);
                mainButton.setEnabled(false);
                updateButton(false, false);
            } else {
                stateText.setText(App.getContext().getString(R.string.state_widget_super_mode_not_start));
                mainButton.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.av_main_supermode_no_root);
                updateButton(false, needUpdateFavourite);
            }
        }
    }

    /**
     * needUpdate only ever enables the button and never disables it. When rooted, the close label
     * is set even though the button is then hidden. Otherwise the label depends on whether an su
     * binary is present.
     */
    private void updateButton(boolean rooted, boolean needUpdate) {

        if (needUpdate) {
            mainButton.setEnabled(true);
        }
        if (rooted) {
            mainButton.setText(App.getContext().getString(R.string.state_widget_super_mode_close));
            mainButton.setVisibility(View.GONE);
        } else {
            if (!RootManager.hasSuBinary()) {
                mainButton.setText(App.getContext().getString(R.string.state_widget_super_mode_non_root_start));
            } else {
                mainButton.setText(App.getContext().getString(R.string.state_widget_super_mode_start_now));
            }
        }
    }

    /**
     * The code value is ignored: every change refreshes the whole screen with re-enabling allowed,
     * except in the -19/-21 branch, which disables the button again.
     */
    @Override
    public void onRootCodeChanged(final int code) {

        updateStatus(true);
    }
}
