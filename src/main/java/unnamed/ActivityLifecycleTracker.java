/*
 * Listens to activity lifecycle callbacks and turns each resume and pause into StatAgent timing
 * records; the other callbacks do nothing. The resume path restarts tracking and logs the
 * activity's local class name with the current elapsed time. The pause path computes how long the
 * activity was shown from StatAgent.resumeElapsedTime. If StatAgent is not yet ready, it first
 * records a substitute resume at this tracker's creation time.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	final long createdTime = SystemClock.elapsedRealtime();

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}
	
	@Override
	public final void onActivityStarted(Activity activity) {
	}
	
	@Override
	public final void onActivityResumed(Activity activity) {
		try {
			StatAgent.resumeActivityTracking();
			String name = activity.getLocalClassName();
			LogUtil2.debug("registerActivity", "onActivityResumed:" + name);		
			StatAgent.recordResume(ConfigStore2.getAppContext(activity), name, SystemClock.elapsedRealtime());
		} catch (Throwable t) {
			LogUtil2.debug("QHStatAgent", "onActivityResumed", t);
		}
	}
	
	@Override
	public final void onActivityPaused(Activity activity) {
		try {
			Context appContext = ConfigStore2.getAppContext(activity);
			String name = activity.getLocalClassName();
			// Despite its name, this holds the current elapsed time; the duration is computed from
			// it below.
			long delta = SystemClock.elapsedRealtime();
			LogUtil2.debug("registerActivity", "onActivityPaused:" + name);

			if (!StatAgent.ready) {
				// 初始化晚于onResume时，补记一次onResume
				StatAgent.recordResume(appContext, name, createdTime);
				LogUtil2.debug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + createdTime + "),使用时长为:"
						+ (delta - createdTime));
			}
			
			// The pause timestamp uses wall-clock time, while the duration uses elapsed time. For
			// example, a resume at elapsed 1000 and a pause at 4000 give a duration of 3000 ms.
			StatAgent.recordPause(appContext, name, System.currentTimeMillis(), delta - StatAgent.resumeElapsedTime);
		} catch (Throwable t) {
			LogUtil2.debug("QHStatAgent", "onActivityPaused", t);
		}
	}
	
	@Override
	public final void onActivityStopped(Activity activity) {
	}
	
	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
	
	@Override
	public final void onActivityDestroyed(Activity activity) {
	}
	
}
