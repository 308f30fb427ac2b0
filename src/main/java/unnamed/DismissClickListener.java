/*
 * Click listener that dismisses the CommonDialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final CommonDialog dialog;

	DismissClickListener(CommonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
