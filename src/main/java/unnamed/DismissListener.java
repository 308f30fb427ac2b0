/*
 * Cancel handler for the old-package prompt; it only closes the owner's dialog and removes
 * nothing.
 */
package unnamed;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final OldVersionUninstaller owner;

    DismissListener(OldVersionUninstaller uninstaller) {
        owner = uninstaller;
    }


    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
