/*
 * Runs on the thread started by SdkConfig2.setManualMode and broadcasts the new manual-mode state
 * as a boolean "enable" extra to any registered receivers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 手动上报模式
 * 
 */
final class ManualModeTask extends BaseTask {
	final Context context;
	final boolean enable;
	
	ManualModeTask(Context context, boolean enable) {
		super(false);
		this.context = context;
		this.enable = enable;
	}
	
	@Override
	public final void execute() {
		Intent i = new Intent("ACTION__MANUAL_MODE"); //$NON-NLS-1$
		i.putExtra("enable", enable); //$NON-NLS-1$
		context.sendBroadcast(i);
		return;
	}
	
}
