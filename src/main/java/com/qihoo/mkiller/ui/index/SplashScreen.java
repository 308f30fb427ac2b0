/*
 * Shows the splash screen and fades in a stamp image. A background thread raises the alpha by 25
 * every 50 ms and posts message 1 so the main-thread handler can apply each step. If the user
 * agreement state is 2 or 3, the agree button is hidden and message 0, sent after 1000 ms, starts
 * MainActivity and finishes the splash. Otherwise the button opens a license dialog. Confirming it
 * sets the state to 3 and sends message 0 after 300 ms, which then takes the same path into
 * MainActivity.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.env.AppEnv;
import com.qihoo.mkiller.protocol.DefaultProtocolManager;
import com.qihoo.mkiller.protocol.IProtocolClickListener;
import com.qihoo.mkiller.server.app.AppManager;
import com.qihoo.mkiller.ui.dialog.DialogA1;

public class SplashScreen extends BaseActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = SplashScreen.class.getSimpleName();
    public static final String IMAGE_SAVE_NAME = "splash_main_bg.jpg";

    /**
     * Set to true in onCreate and never reset here. hasRunning therefore reports whether any
     * SplashScreen has been created in this process.
     */
    private static boolean sRunning = false;

    private Handler handler;
    private Button mFinalAction;
    private Animation Anim_Alpha;
    Handler mHandler;
    /**
     * Static, so the fade handler and onDestroy share it. onDestroy clears it only if it still
     * belongs to this activity.
     */
    static ImageView mImageViewStamp;
    int image_alpha = 0;
    boolean isRun = true;

    public static boolean hasRunning() {
        return sRunning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = true;

        if (AppManager.getInstance().getUserAgreementState() == 3) {
        }
        // Records that the app has started up, before any layout is set.
        DefaultSharedPrefWrapper.get().setBoolean("app_start_up", true);

        setContentView(R.layout.splash_screen);
        mImageViewStamp = (ImageView) findViewById(R.id.stamp);
        // The stamp starts fully transparent, with an alpha of 0 on the 0–255 scale, and the
        // thread below fades it in.
        mImageViewStamp.setAlpha(image_alpha);
        mFinalAction = (Button) findViewById(R.id.final_action);
        mFinalAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLicenseAgreement();
            }
        });

        final LinearLayout layout = (LinearLayout) findViewById(R.id.shaixuan);
        int state = AppManager.getInstance().getUserAgreementState();
        // The shaixuan layout appears only for cid 1003, and only when the agreement is already
        // accepted (state 2 or 3). In every other state it is set to GONE further down.
        if (AppEnv.getCid(this) == 1003) {
            if (state == 3
                    || state == 2) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        // Message 1 applies the current image_alpha to the stamp. Any other code re-reads the
        // agreement state when the message is handled, starts MainActivity for state 2 or 3, and
        // finishes in every case. Re-reading the state lets a confirmation made in the dialog
        // count.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result = true;
                if (msg.what == 1) {
                    if (mImageViewStamp != null) {
                        mImageViewStamp.setAlpha(image_alpha);
                        mImageViewStamp.invalidate();
                    }
                } else {
                    int state = AppManager.getInstance().getUserAgreementState();
                    if (state == 3
                            || state == 2) {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    }
                    finish();
                    result = false;
                }
                return result;
            }
        });
        // Traced: the alpha goes 25, 50 … 250 over ten steps. On the eleventh step 250 + 25 = 275
        // exceeds 255, so the alpha is set to 255 and the loop stops. That makes eleven messages
        // over about 550 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(50);
                        if (image_alpha + 25 > 255) {
                            image_alpha = 255;
                            isRun = false;
                        } else {
                            image_alpha += 25;
                        }
                        Message m = Message.obtain();
                        m.what = 1;
                        mHandler.sendMessage(m);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Uses the state read before the thread started. Only accepted states schedule the
        // automatic move to MainActivity.
        if (state == 3
                || state == 2) {
            mFinalAction.setVisibility(View.GONE);

            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            layout.setVisibility(View.GONE);
            mFinalAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static stamp only when it was created by this instance, so a newer splash
        // screen's view is left alone.
        if (mImageViewStamp != null && mImageViewStamp.getContext() == this) {
            mImageViewStamp = null;
        }
    }

    /**
     * Removes the pending delayed message 0 and handles it at once, so MainActivity is started at
     * most once. For an accepted state, pressing back jumps straight to MainActivity. Otherwise it
     * only finishes the splash.
     */
    @Override
    public void onBackPressed() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
        finish();
    }

    DialogA1 licenseDialog;

    /**
     * Does nothing while the activity is finishing or destroyed; the isDestroyed check applies
     * only on API 17 and up. It also does nothing while a dialog is already showing, so repeated
     * clicks on the agree button never stack dialogs.
     */
    final void popupLicenseAgreement() {
        if (this == null || isFinishing() ||
                (Build.VERSION.SDK_INT >= 17 && this.isDestroyed())) {
            return;
        }

        if (licenseDialog != null && licenseDialog.isShowing()) {
            return;
        }

        licenseDialog = new DialogA1(this);

        licenseDialog.setUIDialogTitleText(R.string.dialog_user_license_title);
        licenseDialog.setUIDialogCenterText(R.string.dialog_user_license_content);
        licenseDialog.setUIDialogButtonRightText(R.string.dialog_user_comform);
        licenseDialog.setUIDialogButtonLeftText(R.string.dialog_user_cancel);

        // Links inside the license text call back with an index from 0 to 3. Each index opens its
        // own help page with ACTION_VIEW. Exceptions are swallowed, so a device with no handler
        // for the link simply shows nothing.
        DefaultProtocolManager.showProtocol(this,
                licenseDialog.getUIDialogCenterTextView(),
                R.string.dialog_user_license_content, new IProtocolClickListener() {
                    @Override
                    public void onProtocolClick(int which) {
                        switch (which) {
                            case 0:
                                try {
                                    Uri protocol = Uri
                                            .parse("http://support.example/help/app/privacy/usage.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, protocol);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                break;
                            case 1:
                                try {
                                    Uri protocol = Uri
                                            .parse("http://support.example/help/app/privacy/pp.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, protocol);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                break;
                            case 2:
                                try {
                                    Uri protocol = Uri
                                            .parse("http://support.example/help/app/privacy/exp.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, protocol);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                break;
                            case 3:
                                try {
                                    Uri protocol = Uri
                                            .parse("http://support.example/help/app/privacy/sr.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, protocol);
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }

                    // Left empty, so clicks outside the links do nothing.
                    @Override
                    public void onNoProtocolClick(int postion) {
                    }

                });

        // confirm listener
        licenseDialog.setUIDialogButtonRightClickListener(new View.OnClickListener() {
            // Accepting saves state 3 before message 0 is handled. When the message runs 300 ms
            // later, it sees state 3 and opens MainActivity.
            @Override
            public void onClick(View view) {

                licenseDialog.dismiss();

                AppManager.getInstance().setUserAgreementState(3);
                mHandler.sendEmptyMessageDelayed(0, 300);
            }
        });

        // cancel listener
        licenseDialog.setUIDialogButtonLeftClickListener(new View.OnClickListener() {
            // Cancelling only dismisses the dialog. The agreement state is unchanged and the agree
            // button stays visible, so the dialog can be opened again.
            @Override
            public void onClick(View view) {

                licenseDialog.dismiss();
            }
        });
        // The dialog cannot be closed by touching outside it or pressing back. Only its two
        // buttons close it.
        licenseDialog.setCanceledOnTouchOutside(false);
        licenseDialog.setCancelable(false);
        licenseDialog.show();
    }
}
