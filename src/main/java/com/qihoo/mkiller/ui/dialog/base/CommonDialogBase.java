/*
 * Wraps Dialog so that show and dismiss check their context first. Either call returns without
 * effect when the owning context is an Activity that is finishing, or when the dialog is already
 * in the requested state. Any Throwable raised by the superclass call is caught and dropped, so
 * callers may call show or dismiss repeatedly without guarding.
 */
package com.qihoo.mkiller.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class CommonDialogBase extends Dialog {
    public CommonDialogBase(Context context) {
        super(context);
    }

    public CommonDialogBase(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {

        try {
            Context cxt = getContext();
            if (cxt != null && cxt instanceof Activity) {
                if (((Activity) cxt).isFinishing()) {
                    return;
                }
            }
            if (isShowing()) {
                return;
            }
            super.show();
        } catch (Throwable e) {

        }
    }

    @Override
    public void dismiss() {

        // The finishing check comes before the isShowing check, so a dialog still showing while
        // its Activity finishes is left for the window teardown rather than dismissed here.
        try {
            Context cxt = getContext();
            if (cxt != null && cxt instanceof Activity) {
                if (((Activity) cxt).isFinishing()) {
                    return;
                }
            }
            if (!isShowing()) {
                return;
            }
            super.dismiss();
        } catch (Throwable e) {

        }
    }
}
