/*
 * Counts down on the URL alert screen: each message 1 writes the remaining seconds next to the
 * button's original label, and once the count drops below zero it records a refuse decision on
 * vpnserv.decisionLock, wakes its waiters, stops the timer and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.qihoo.mkiller.ui.index.URLAlertActivity;
import com.qihoo.mkiller.vpn.vpnserv;

import java.util.Timer;

public class CountdownHandler2 extends Handler {
    private Button button;
    private String originalText;
    private int remainingSeconds;
    private Timer timer;
    final URLAlertActivity urlAlertActivity;
    private Activity activity;

    public CountdownHandler2(URLAlertActivity urlAlertActivity, Activity activity, Timer timer,
            Button button) {
        this.urlAlertActivity = urlAlertActivity;
        this.timer = timer;
        this.button = button;
        this.originalText = (String)this.button.getText();
        // Starting at 25, tick 1 shows (25) and tick 26 shows (0); the count then reaches -1 and
        // the refusal fires in that same message.
        this.remainingSeconds = 25;
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                button.setText(originalText + "(" + remainingSeconds + ")");
                remainingSeconds--;
                if (remainingSeconds < 0) {
                    synchronized (vpnserv.decisionLock) {
                        vpnserv.decisionLock.setResult("refuse");
                        vpnserv.decisionLock.notifyAll();
                    }
                    timer.cancel();
                    activity.finish();
                }
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
