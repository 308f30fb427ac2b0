/*
 * Passes its context, data and name to StatAgent.reportStat on run, and logs any Throwable under
 * the QHStatAgent tag instead of letting it leave run.
 */
package unnamed;

import android.content.Context;

final class SendStatTask extends BaseTask {
	final Context context;
	final String data, name;

	SendStatTask(Context context, String data, String name) {
		super(true);
		this.context = context;
		this.data = data;
		this.name = name;
	}

	@Override
	public final void run() {
		try {
			StatAgent.reportStat(context, data, name);
		} catch (Throwable e) {
			LogUtil2.logError("QHStatAgent", "", e);
		}
	}
}
