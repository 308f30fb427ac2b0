/*
 * Stores the user id in EventFlags under "uid", then records it against the current appkey with
 * the "u" marker.
 */
package unnamed;

import android.content.Context;

final class SetUidTask extends BaseTask {
	
	final Context context;
	final String uid;
		
	SetUidTask(Context context, String uid) {
		super(true);
		this.context = context;
		this.uid = uid;
	}
	
	@Override
	public final void execute() {
		EventFlags.put(context, "uid", uid);
		EventLogger.record(context, LogUtil2.getAppkey(context), "u", uid);
		return;
	}
	
}
