/*
 * Routes update-flow messages to the step that handles them; all steps share one context and one
 * DialogFactory dialog. Most codes start a new node object on the handler's thread. The no-update
 * code rewrites the dialog directly. The check code shows a loading animation, then either runs
 * the version check on a background thread or, for an old version, goes straight to the
 * start-or-install step.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.ui.dialog.DialogFactory;

public class UpdateDialogHandler extends Handler {

	private static final String TAG = UpdateDialogHandler.class.getSimpleName();
    private static final boolean DEBUG = false;

	Context mContext;
    DialogFactory mUpdateDialog;
    
    public UpdateDialogHandler(Context ctx,DialogFactory ui) {
        mContext = ctx;
        mUpdateDialog = ui;
    }
    
    public static final int DIALOG_MSG_TYPE_NONE = -1;
    public static final int DIALOG_MSG_TYPE_SHOW_V5_INFO = 0;
    public static final int DIALOG_MSG_TYPE_SHOW_REMOVE_OLD_PKG = 1;   
    public static final int DIALOG_MSG_TYPE_SHOW_START_NEW_PKG = 2;
    public static final int DIALOG_MSG_TYPE_SHOW_NO_UPDATE = 3;
    public static final int DIALOG_MSG_TYPE_START_V5_CHECK = 4;
    public static final int DIALOG_MSG_TYPE_SHOW_FIRST_TIME_NOTICE = 5;
    @Override
    public void handleMessage(Message msg) {
        
        // -1 and any unlisted code are ignored.
        switch(msg.what) {
        case DIALOG_MSG_TYPE_NONE:
            break;
        case DIALOG_MSG_TYPE_SHOW_V5_INFO:
            new UpdateNodeShowInfo().start(mContext, mUpdateDialog);
            break;
        case DIALOG_MSG_TYPE_SHOW_REMOVE_OLD_PKG:
            mUpdateDialog.dismiss();
            new UpdateNodeRemoveOldPkg().start(mContext, mUpdateDialog);
            break;
        case DIALOG_MSG_TYPE_SHOW_START_NEW_PKG:
            new UpdateNodeStartOrInstallNewApp().start(mContext, mUpdateDialog);
            break;
        case DIALOG_MSG_TYPE_SHOW_NO_UPDATE:
            // Here the OK button closes the dialog and moves on to the remove-old-package step, so
            // that step still runs when no newer version exists.
            mUpdateDialog.setMsg("当前版本已是最新");
            mUpdateDialog.mBtnCancel.setVisibility(View.GONE);
            mUpdateDialog.mBtnOK.setVisibility(View.VISIBLE);
            mUpdateDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateDialog.dismiss();
                    new UpdateNodeRemoveOldPkg().start(mContext, mUpdateDialog);
                }
            });
            if (mUpdateDialog.mContentIcon != null) {
                mUpdateDialog.mContentIcon.setVisibility(View.INVISIBLE);
            } 
            mUpdateDialog.show();
            break;
        case DIALOG_MSG_TYPE_START_V5_CHECK:
            startUpdate();
            break;
        case DIALOG_MSG_TYPE_SHOW_FIRST_TIME_NOTICE:
            new UpdateNodeShowFirstTimeNotice().start(mContext, mUpdateDialog);
            break;
        }
    }
    
    /**
     * The loading icon's views are changed on the calling thread before any thread starts. The
     * version check then runs on a new thread, so the caller is not blocked by it.
     */
    public void startUpdate() {
        
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.loading_animation);
        mUpdateDialog.mContentIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.src_loading_voice));
        mUpdateDialog.mContentIcon.setAnimation(animation);
        mUpdateDialog.mContentIcon.setVisibility(View.VISIBLE);
        // When the stored flag key_is_old_version is true, the check is skipped and the
        // start-or-install step runs directly on this thread.
        if (DefaultSharedPrefWrapper.get().getBoolean("key_is_old_version", false)) {
            new UpdateNodeStartOrInstallNewApp().start(mContext, mUpdateDialog);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                new UpdateNodeStartV5().start(mContext, mUpdateDialog);
            }
        }).start();     
    }
}
