/*
 * Runs a visible countdown on a button's label, driven by messages whose what is 1, and finishes
 * the given activity when the countdown expires.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.qihoo.mkiller.ui.dialog.DNSAlertActivity;

import java.util.Timer;

public class CountdownHandler extends Handler {
	final DNSAlertActivity alertActivity;

	private Timer timer;
	private Button button;
	private String baseText;
	private int countdown;
	private Activity activity;

	public CountdownHandler(DNSAlertActivity alertActivity, Activity a,
			Timer t, Button b) {
		this.alertActivity = alertActivity;
		timer = t;
		button = b;
		baseText = (String) button.getText();
		// The label shows 25 down to 0, which takes 26 ticks; after the tick that shows 0 the
		// count reaches -1, so the timer is cancelled and the activity finished.
		countdown = 25;
		activity = a;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// runs on the UI thread: show the remaining seconds and
			// close the activity once the countdown has run out
			button.setText(baseText + "(" + countdown + ")");
			countdown--;
			if (countdown < 0) {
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
