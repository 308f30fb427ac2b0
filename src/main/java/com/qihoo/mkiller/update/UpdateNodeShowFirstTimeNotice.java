/*
 * Shows a one-time notice and then asks the main fragment to go on with the update. On the first
 * run it clears key_title_need_show_notice and shows the notice. Its OK button switches the dialog
 * to the download message and sends message 4 to MainFragment.mUpdateDialogHandler. Later runs
 * send message 4 straight away.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;

public class UpdateNodeShowFirstTimeNotice implements IUpdateSession
{
    private Context mContext;

    DialogFactory mDialog;

    private static final String TAG = UpdateNodeShowGrantPermission.class.getSimpleName();
    private static final boolean DEBUG = false;

    @Override
    public int start(Context context, DialogFactory dialog)
    {
        mContext = context;
        mDialog = dialog;

        boolean need = DefaultSharedPrefWrapper.get().getBoolean("key_title_need_show_notice", true);
        if (need)
        {
            // The flag is cleared before the dialog shows, so the notice appears only once even if
            // OK is never pressed.
            DefaultSharedPrefWrapper.get().setBoolean("key_title_need_show_notice", false);
            if (mDialog.mContentIcon != null)
            {
                mDialog.mContentIcon.setVisibility(View.GONE);
            }
            mDialog.mTitle.setText("用户提示");

            String str1 = "示例助手升级版采用了新的\n查杀策略， 有效提升查杀性能 ；\n如您已从旧版示例助手，更新为升级\n版本，  ";
            String str2 = "可忽略其他应用中提示下载示例助手的提醒";
            // The span runs from str1.length() to str1.length() + str2.length(), so exactly str2
            // is bold. The text before and after it stays plain.
            SpannableString msp = new SpannableString(str1 + str2 + "，尽可能使用示例助手自带的升级功能");
            msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), str1.length(), str1.length() + str2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mDialog.setMsg(msp);
            mDialog.mBtnCancel.setVisibility(View.GONE);
            mDialog.mBtnOK.setVisibility(View.VISIBLE);
            mDialog.mBtnOK.setText("我知道了");
            mDialog.mBtnOK.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    mDialog.setTitle(R.string.update_dialog_title);
                    mDialog.setMsg(R.string.update_dialog_start_download_msg);
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    mDialog.mBtnOK.setVisibility(View.INVISIBLE);
                    mDialog.mBtnOK.setText("确认");
                    MainFragment.mUpdateDialogHandler.sendEmptyMessage(4);

                }
            });

            mDialog.show();
        }
        else // update directly
        {
            MainFragment.mUpdateDialogHandler.sendEmptyMessage(4);
        }

        return 0;
    }
}
