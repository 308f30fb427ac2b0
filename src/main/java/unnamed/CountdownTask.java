/*
 * Timer task that posts a tick message on every run, moving the countdown from the timer thread to
 * the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.dialog.DNSAlertActivity;

import java.util.TimerTask;

/**
 * Sends a countdown message to the Handler each time it runs.
 */
public class CountdownTask extends TimerTask
{
    final DNSAlertActivity alertActivity;

	private Handler handler;
    
	/**
	 * Sets the Handler for this instance
	 * 
	 * <P>h is the handler to be used
	 * 
	 */
	public CountdownTask(DNSAlertActivity a, Handler h)
	{
	    alertActivity = a;
		handler = h;
	}


    /**
     * Sends the message to the Handler
     */
    public void run()
    {
        // The what value must match the case CountdownHandler handles; any other value is ignored
        // there.
        Message message = new Message();
        message.what = 1;  // countdown tick
        handler.sendMessage(message);
    }

}
