/*
 * Dialog whose show does nothing while the owning Activity is finishing or the dialog is already
 * showing, and whose dismiss does nothing in those same cases. Both swallow any Throwable from the
 * framework call, so callers can invoke them at any moment without a crash.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class SafeDialog2 extends Dialog {
	public SafeDialog2(Context context) {
		super(context);
	}

	public SafeDialog2(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		try {
			Context context = this.getContext();
			if (context != null) {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
			}

			if (this.isShowing()) {
				return;
			}

			super.show();
		} catch (Throwable t) {
		}
	}

	@Override
	public void dismiss() {
		try {
			Context context = this.getContext();
			if (context != null) {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
			}

			if (!this.isShowing()) {
				return;
			}

			super.dismiss();
		} catch (Throwable t) {
		}
	}
}
