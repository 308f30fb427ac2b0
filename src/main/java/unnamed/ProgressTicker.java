/*
 * Fades the splash screen in from a worker loop, raising the shared alpha field on SplashScreen
 * and posting message 1 to its handler after every step so the redraw happens on the handler's
 * thread.
 */
package unnamed;

import android.os.Message;

import com.qihoo.mkiller.ui.index.SplashScreen;

public class ProgressTicker implements Runnable {
    final SplashScreen splashScreen;

    public ProgressTicker(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void run() {
        while (splashScreen.visibleFlag) {
            try {
                Thread.sleep(50);
                // From 0, ten steps reach 250; the eleventh would give 275, so alpha is clamped to
                // 255 and visibleFlag cleared, which ends the loop after about 550 ms.
                if (splashScreen.alpha + 25 > 255) {
                    splashScreen.alpha = 255;
                    splashScreen.visibleFlag = false;
                } else {
                    splashScreen.alpha = splashScreen.alpha + 25;
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 1;
                splashScreen.handler.sendMessage(msg);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }
}
