/*
 * Fills the shared update dialog with the new version's details and, once the user taps the update
 * button, switches the same dialog into download mode and hands it to UpdateNodeDownload. start
 * stores the context and dialog in public fields that the inner click listener reads later, so
 * start must run before any click. The message comes from a localized template filled with the
 * version, the size in megabytes and the description, and spans then bold its opening and colour
 * the size green.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.dialog.DialogFactory;

public class UpdateNodeShowInfo implements IUpdateSession {
    private static final boolean DEBUG = false;
    private static final String TAG = UpdateNodeShowInfo.class.getSimpleName();
    public Context mContext;
    public DialogFactory mDialog;

    class MyClickListener implements View.OnClickListener {
        DialogFactory mDialogFactory;

        public MyClickListener(DialogFactory dialog) {
            mDialogFactory = dialog;
        }

        @Override
        public void onClick(View v) {
            // The first progress message shows 0.0 out of the total size in megabytes, e.g. a
            // parseFileSize of 5242880 bytes gives 5242880 / 1024 / 1024 = 5.0.
            mDialog.showProgressBar();
            mDialog.setMsg(mContext.getString(R.string.download_update_info,
                    0.0f,
                    (UpdateNodeDownload.parseFileSize() / 1024f / 1024)
            ));
            mDialog.mBtnOK.setVisibility(View.GONE);
            mDialog.mProgressBar.setVisibility(View.VISIBLE);
            mDialog.mProgressBar.setProgress(0);
            mDialog.mBtnCancel.setVisibility(View.GONE);
            mDialog.mBtnCancel.setText(R.string.update_install);
            // The download node receives this same dialog, so its progress updates land in the
            // progress bar set up just above.
            UpdateNodeDownload d = new UpdateNodeDownload();
            d.start(mContext, mDialog);

        }

    }

    public UpdateNodeShowInfo() {
    }

    @Override
    public int start(Context context, DialogFactory dialog) {

        mContext = context;
        mDialog = dialog;
        mDialog.mContentIcon.setVisibility(View.GONE);
        mDialog.mContentIcon.setAnimation(null);
        dialog.mTitle.setText("更新详情");
        String strSize = UpdateInfo.getInstance().strFileSize;
        // Formats the size with two decimals plus "M", e.g. 3145728 bytes gives "3.00M"; this
        // exact string is passed into the template, and its length later sets where the green span
        // ends.
        strSize = String.format("%02.2f", UpdateNodeDownload.parseFileSize() / 1024f / 1024) + "M";
        String strWord1 = mContext.getString(R.string.update_word1);
        String strWord2 = mContext.getString(R.string.update_word2);
        String strBtnUpdate = mContext.getString(R.string.update_btn_update);
        String strInfo = mContext.getString(R.string.update_info, UpdateInfo.getInstance().strVer,
                strSize, UpdateInfo.getInstance().strDescription);
        int indexStart = strInfo.indexOf(strWord2);
        int indexEnd = indexStart + strWord2.length();
        SpannableString spannableString = new SpannableString(strInfo);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the first four characters of the message whatever the template holds.
        spannableString.setSpan(styleSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexStartMarker = strInfo.indexOf(strWord1);
        // The code treats the size as starting right after strWord1: with strWord1 at index 10 and
        // length 3, and strSize "3.00M", the green span covers indexes 13 to 18.
        int indexStartSize = indexStartMarker + strWord1.length();
        int indexEndSize = indexStartSize + strSize.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GREEN);
        spannableString.setSpan(foregroundColorSpan, indexStartSize, indexEndSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDialog.setMsg(spannableString);
        mDialog.mBtnCancel.setVisibility(View.GONE);
        mDialog.mBtnOK.setVisibility(View.VISIBLE);
        mDialog.mBtnOK.setText(strBtnUpdate);
        // The OK button, now reading the update label, starts the download through
        // MyClickListener.
        mDialog.mBtnOK.setOnClickListener(new MyClickListener(mDialog));
        if (mDialog.mProgressBar != null) {
            mDialog.mProgressBar.setVisibility(View.GONE);
        }
        // Shows the dialog only when it is not already visible, so a dialog that earlier nodes
        // left open is reused rather than shown again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return 0;
    }
}
