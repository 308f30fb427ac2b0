/*
 * TimerTask that posts message 1 to the given handler on each run, so the countdown's button
 * update happens on the handler's thread rather than the timer thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.index.URLAlertActivity;

import java.util.TimerTask;

public class CountdownTask2 extends TimerTask {
    private Handler handler;
    final URLAlertActivity activity;

    public CountdownTask2(URLAlertActivity urlAlertActivity, Handler handler) {
        this.activity = urlAlertActivity;
        this.handler = handler;
    }

    public void run() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

}
