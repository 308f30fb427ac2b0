/*
 * Click listener that dismisses its dialog, whatever view was clicked.
 */
package unnamed;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {
	final CommonDialog2 dialog;

	DismissClickListener4(CommonDialog2 commonDialog) {
		super();
		dialog = commonDialog;
	}

	@Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
