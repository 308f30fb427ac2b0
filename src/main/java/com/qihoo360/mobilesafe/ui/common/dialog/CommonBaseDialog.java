package com.qihoo360.mobilesafe.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose show and dismiss do nothing when its context is an Activity that is finishing, and
 * which swallow any Throwable raised while showing or dismissing.
 */
public class CommonBaseDialog extends Dialog {
    public CommonBaseDialog(Context context) {
        super(context);
    }

    public CommonBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            Context context = this.getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // The isShowing check makes repeated show calls no-ops.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            Context context = this.getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Likewise, dismiss acts only while the dialog is showing, so a second call does
            // nothing.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
        }
    }
}
