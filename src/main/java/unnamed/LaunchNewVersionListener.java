/*
 * Button handler for the "start new version" prompt. It runs installOrLaunch, which catches its
 * own exceptions, then always closes the dialog it was given.
 */
package unnamed;

import android.view.View;

class LaunchNewVersionListener implements View.OnClickListener {
    final NewVersionLauncher owner;
    final UpdateDialog dialog;
    
    LaunchNewVersionListener(NewVersionLauncher launcher, UpdateDialog dialog1) {
        owner = launcher;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        String version = UpdateData.getInstance().version;
        owner.installOrLaunch();
        dialog.dismiss();
    }
}
