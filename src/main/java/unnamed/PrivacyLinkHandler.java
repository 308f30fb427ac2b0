/*
 * Opens one of four privacy pages in an external viewer when a link is chosen, turning the index
 * passed to openPrivacyPage into a fixed URI and starting an ACTION_VIEW intent from the splash
 * screen activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.qihoo.mkiller.ui.index.SplashScreen;

public class PrivacyLinkHandler implements LinkClickListener {
    final SplashScreen splashScreen;

    public PrivacyLinkHandler(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void openPrivacyPage(int which) {
        Uri uri;
        // Indexes 0 to 3 each map to their own page; any other value falls through the switch and
        // opens nothing.
        switch (which) {
            case 0:
                // Failures from startActivity, such as ActivityNotFoundException when no installed
                // app can view the URI, are swallowed so a tap never crashes the splash screen.
                try {
                    uri = Uri.parse("http://help.example/privacy/usage.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    splashScreen.startActivity(it);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    uri = Uri.parse("http://help.example/privacy/pp.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    splashScreen.startActivity(it);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    uri = Uri.parse("http://help.example/privacy/exp.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    splashScreen.startActivity(it);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    uri = Uri.parse("http://help.example/privacy/sr.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    splashScreen.startActivity(it);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Selection events are ignored; only openPrivacyPage reacts.
     */
    @Override
    public void onSelected(int which) {
    }
}
