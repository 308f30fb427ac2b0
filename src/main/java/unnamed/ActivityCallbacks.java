/*
 * Lifecycle hooks that pass every activity's pause and resume to the TestProvider. On resume they
 * gather display density, screen size and the intent's data string into a Bundle. If
 * ABTestSdk.onNewIntent just handled a deep link, the resume instead clears that flag and sends
 * nothing. Failures are logged and never thrown back to the framework.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

final class ActivityCallbacks extends ActivityCallbackBase {
    final TestProvider provider;

    ActivityCallbacks(TestProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        try {
            this.provider.onActivityPaused();
        } catch (Throwable e) {
            Logger2.error("onActivityPaused", e);
        }

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if(ABTestSdk.deepLinkHandled) {
            ABTestSdk.deepLinkHandled = false;
        } else {
            try {
                ScreenInfo screenInfo = new ScreenInfo();
                WindowManager e = (WindowManager)activity.getSystemService("window");
                if(e != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    e.getDefaultDisplay().getMetrics(metrics);
                    screenInfo.density = metrics.density;
                    // The longer side becomes the width and the shorter the height, so orientation
                    // does not change the values. Example: a 1080x1920 portrait screen gives width
                    // 1920 and height 1080.
                    screenInfo.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                    screenInfo.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
                }

                screenInfo.dataString = activity.getIntent().getDataString();
                TestProvider provider = this.provider;
                Bundle bundle = new Bundle();
                if(screenInfo.dataString != null) {
                    bundle.putString("dataString", screenInfo.dataString);
                }

                // Zero means the value was not measured, as when no WindowManager was found, so
                // that key is left out.
                if(screenInfo.density != 0.0F) {
                    bundle.putFloat("density", screenInfo.density);
                }

                if(screenInfo.screenHeight != 0) {
                    bundle.putInt("screenHeight", screenInfo.screenHeight);
                }

                if(screenInfo.screenWidth != 0) {
                    bundle.putInt("screenWidth", screenInfo.screenWidth);
                }

                provider.onActivityResumed(bundle);
            } catch (Throwable error) {
                Logger2.error("onActivityResumed", error);
            }

        }
    }
}
