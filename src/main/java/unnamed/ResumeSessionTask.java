/*
 * Marks the session as resumed by writing 0 to session_last_onpause_time, the value
 * PauseSessionTask sets, then resumes the session with StatAgent.sessionStartTime.
 */
package unnamed;

import android.content.Context;

final class ResumeSessionTask extends BaseTask {

	final Context context;

	ResumeSessionTask(Context context) {
		super(true);
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			EventListStore.put(this.context, "QH_SDK_sessionID", "session_last_onpause_time", Long.valueOf(0L));
			StatAgent.resumeSession(this.context, StatAgent.sessionStartTime);
		}
		catch(Throwable e) {
			if(LogUtil2.isLogEnabled(ConfigStore2.getAppContext(), 2)) {
				StatAgent.onErrorWithLevel(this.context, LogUtil2.getStackTrace(e), "dcsdk");
			}
		}
	}
}
