/*
 * Click handler that only closes the splash screen's license dialog, leaving app state and the
 * splash handler untouched, unlike the accept path.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SplashScreen;

public class DismissClickListener3 implements View.OnClickListener {
    final SplashScreen splashScreen;

    public DismissClickListener3(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void onClick(View v) {
        SplashScreen.getLicenseDialog(splashScreen).dismiss();
    }
}
