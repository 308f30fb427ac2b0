/*
 * Timer task that posts message code 8 through ActivityCheckUnpack's static sendMessage on each
 * run, but only while the activity is in STATE_NORMAL.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.systemupdate.ActivityCheckUnpack;

import java.util.TimerTask;

public class CheckUnpackTimerTask extends TimerTask {

	final ActivityCheckUnpack activity;
	
	private Handler handler;
	
	public CheckUnpackTimerTask(ActivityCheckUnpack aActivity, Handler aHandler) {
		this.activity = aActivity;
		this.handler = aHandler;
	}
	
	@Override
	public void run() {
		// Once the state becomes checksum error or canceling, ticks post nothing, so the dot
		// animation that UnpackHandler runs on code 8 stops.
		if (activity.getState() == CheckState.STATE_NORMAL) {
			Message m = new Message();
			m.what = 8;
			ActivityCheckUnpack.sendMessage(m);
		}
	}

}
