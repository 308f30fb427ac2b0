/*
 * Button handler for the old-version prompt; each click calls showInstallProgress, which starts a
 * new install thread.
 */
package unnamed;

import android.view.View;

class OldVersionClickListener implements View.OnClickListener {

    final OldVersionHandler owner;

    OldVersionClickListener(OldVersionHandler handler) {
        owner = handler;
    }

    @Override
    public void onClick(View v) {
        String version = UpdateData.getInstance().version;
        owner.showInstallProgress();
    }
}
