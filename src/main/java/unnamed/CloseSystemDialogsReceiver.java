/*
 * Registered by ActiveDialog for Intent.ACTION_CLOSE_SYSTEM_DIALOGS (sent when the user presses
 * Home or opens the recent apps): closes the reminder dialog and finishes its activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.ui.dialog.ActiveDialog;

public class CloseSystemDialogsReceiver extends BroadcastReceiver {
	private final ActiveDialog activity;

	public CloseSystemDialogsReceiver(ActiveDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		activity.finish();
	}
}
