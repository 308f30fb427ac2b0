/*
 * Confirm handler: removes the packages handle collected into oldPackages, then closes the dialog.
 * Under root, the shell commands run on the click thread before the dismiss.
 */
package unnamed;

import android.view.View;

class UninstallConfirmListener implements View.OnClickListener {

    final OldVersionUninstaller owner;

    UninstallConfirmListener(OldVersionUninstaller uninstaller) {
        owner = uninstaller;
    }


    @Override
    public void onClick(View v) {
        owner.uninstall(owner.oldPackages);
        owner.dialog.dismiss();
    }
}
