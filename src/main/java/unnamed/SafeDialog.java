/*
 * Dialog whose show and dismiss are skipped while the owning Activity is finishing, and which
 * swallow any Throwable from the framework call. show runs only while the dialog is not showing
 * and dismiss only while it is, so repeated calls do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class SafeDialog extends Dialog {
    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            Context context = this.getContext();
            // A non-Activity context passes the finishing check, so only the showing state
            // decides.
            if((context == null || !(context instanceof Activity) || !((Activity)context).isFinishing())
                    && !this.isShowing()) {
                super.show();
            }
        }
        catch(Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            Context context = this.getContext();
            if((context == null || !(context instanceof Activity) || !((Activity)context).isFinishing())
                    && this.isShowing()) {
                super.dismiss();
            }
        }
        catch(Throwable e) {
        }
    }
}
