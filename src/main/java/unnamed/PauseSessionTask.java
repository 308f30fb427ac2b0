/*
 * Records an app pause. It stores the pause time through SessionTimer and under
 * session_last_onpause_time in the QH_SDK_sessionID store, then records a pause event with the
 * session ID, duration, time and extra. ResumeSessionTask resets that stored time to 0.
 */
package unnamed;

import android.content.Context;

final class PauseSessionTask extends BaseTask {
	final long duration, extra;
	final long time;
	final String sessionId;

	final Context context;

	PauseSessionTask(Context context, long time, String sessionId, long duration, long extra) {
		super(true);
		this.context = context;
		this.time = time;
		this.sessionId = sessionId;
		this.duration = duration;
		this.extra = extra;
	}

	@Override
	public final void run() {
		try {
			SessionTimer.saveLastPauseTime(this.context, this.time);
			EventListStore.put(this.context, "QH_SDK_sessionID", "session_last_onpause_time", Long.valueOf(this
					.time));
			StatAgent.recordPauseEvent(this.context, this.sessionId, this.duration, this.time, this.extra);
		} catch (Throwable e) {
			if (LogUtil2.isLogEnabled(ConfigStore2.getAppContext(), 2)) {
				StatAgent.onErrorWithLevel(this.context, LogUtil2.getStackTrace(e), "dcsdk");
			}
		}
	}

}
