/*
 * Handles the accept button of the license dialog on the splash screen.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SplashScreen;

public class StartMainClickListener implements View.OnClickListener {
    final SplashScreen splashScreen;

    public StartMainClickListener(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void onClick(View v) {
        // Closes the dialog, records app state 3, then schedules message 0 on the splash handler
        // so the splash screen moves on after a short pause.
        SplashScreen.getLicenseDialog(splashScreen).dismiss();
        AppState.getInstance().setState(3);
        // delay 300ms
        splashScreen.handler.sendEmptyMessageDelayed(0, 300);
    }
}
