/*
 * Triggers an immediate upload unless safe mode is on. It initialises StatAgent with the
 * application context, saves StatAgent.sessionStartTime as the session start, then calls
 * LogUtil2.uploadNow.
 */
package unnamed;

import android.content.Context;

final class UploadTask2 extends BaseTask {
	final Context appContext;
	final Context context;

	UploadTask2(Context context, Context appContext) {
		super(false);
		this.context = context;
		this.appContext = appContext;
	}

	@Override
	public final void run() {
		try {
			// Safe mode is checked on the given context, while every later step uses appContext.
			if (SdkConfig2.isSafeMode(this.context)) {
				LogUtil2.logDebug("QHStatAgent", "now is safe model");
				return;
			}
			StatAgent.init(this.appContext);
			SessionTimer.saveSessionStartTime(this.appContext, StatAgent.sessionStartTime);
			LogUtil2.uploadNow(this.appContext, true);
		} catch (Throwable e) {
			LogUtil2.logError("QHStatAgent", "upload", e);
		}
	}
}
