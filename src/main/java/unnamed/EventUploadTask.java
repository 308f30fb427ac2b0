/*
 * Resolves the event's data level through StatAgent.resolveEventLevel from the context, event name
 * and requested level. It then passes that level and every other stored argument to
 * EventReporter.reportEvent.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

final class EventUploadTask extends BaseTask {

	final Context context;
	final String eventName;
	final DataLevel dataLevel;
	final String category;
	final Map params;
	final int priority;
	final CallbackMode callbackMode;
	final String tag;
	final AbTestTag listener;

	EventUploadTask(Context context, String eventName, DataLevel dataLevel, String category, Map params, int priority, CallbackMode callbackMode, String tag, AbTestTag listener) {
		super(false);
		this.context = context;
		this.eventName = eventName;
		this.dataLevel = dataLevel;
		this.category = category;
		this.params = params;
		this.priority = priority;
		this.callbackMode = callbackMode;
		this.tag = tag;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The level is resolved when the task runs, not when it is built.
		DataLevel level = StatAgent.resolveEventLevel(context, eventName, dataLevel);
		EventReporter.reportEvent(context, eventName, category, params, priority, level, callbackMode, tag, listener);
	}
}
