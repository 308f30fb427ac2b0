/*
 * Stores the tag in EventFlags under "tag", then records it against the current appkey with the
 * "tag" marker.
 */
package unnamed;

import android.content.Context;

final class SetTagTask extends BaseTask {
	
	final Context context;
	final String tag;
		
	SetTagTask(Context context, String tag) {
		super(true);
		this.context = context;
		this.tag = tag;
	}
	
	@Override
	public final void execute() {
		EventFlags.put(context, "tag", tag);
		EventLogger.record(context, LogUtil2.getAppkey(context), "tag", tag);
		return;
	}
	
}
