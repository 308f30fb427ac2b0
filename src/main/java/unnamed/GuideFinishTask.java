/*
 * Timer task that, when it fires, cancels the guide activity's Timer so none of its tasks run
 * again, then finishes the host activity.
 */
package unnamed;

import android.app.Activity;

import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateGuide;

import java.util.TimerTask;

public class GuideFinishTask extends TimerTask {

	final ActivitySystemUpdateGuide guide;
	
	Activity hostActivity;
	
	public GuideFinishTask(ActivitySystemUpdateGuide guide, Activity aHostActivity) {
		this.guide = guide;
		hostActivity = aHostActivity;
	}
	
	@Override
	public void run() {
		// Cancelling from inside a running task lets this run finish but stops every later
		// scheduled execution on that Timer.
		ActivitySystemUpdateGuide.getTimer(guide).cancel();
		
		hostActivity.finish();
	}

}
