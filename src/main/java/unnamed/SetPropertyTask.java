/*
 * Stores a priority value under a caller-chosen key in EventFlags, then records the same key and
 * value through EventLogger.
 */
package unnamed;

import android.content.Context;

final class SetPropertyTask extends BaseTask {
	
	final Context context;
	final String key;
	final EventPriority value;
		
	SetPropertyTask(Context context, String key, EventPriority value) {
		super(true);
		this.context = context;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final void execute() {
		EventFlags.put(context, key, value);
		EventLogger.record(context, key, value);
		return;
	}
	
}
