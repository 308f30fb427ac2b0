package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

/**
 * Click handler for the settings button of the no-network dialog: it calls
 * AppInstaller.openNetworkSettings with the application context, then dismisses the stored dialog.
 */
class NetworkSettingsClickListener implements View.OnClickListener {
    final SuperModeHandler handler;

    NetworkSettingsClickListener(SuperModeHandler superModeHandler) {
        this.handler = superModeHandler;
    }

    public void onClick(View v) {
        AppInstaller.openNetworkSettings(handler.activity.getApplicationContext());
        DialogUtils.dismiss(SuperModeActivity.getSuperModeTask(handler.activity));
    }
}
