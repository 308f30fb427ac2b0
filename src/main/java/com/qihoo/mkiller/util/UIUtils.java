package com.qihoo.mkiller.util;

import android.content.Context;
import android.widget.Toast;

/**
 * View measures and toasts.
 */
public class UIUtils {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtils.dip2px(context, dpValue);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
