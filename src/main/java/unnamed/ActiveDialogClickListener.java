/*
 * Handles a click on the dialog's button according to the dialog's current command, then always
 * dismisses the dialog and finishes the activity. Command 1 opens SuperProtectionActivity; command
 * 2 opens AppEnterActivity unless the config is activated and an engine process is running;
 * command 0 only logs an error.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;

import com.qihoo.mkiller.ui.dialog.ActiveDialog;
import com.qihoo.mkiller.ui.index.AppEnterActivity;
import com.qihoo.mkiller.ui.index.SuperProtectionActivity;

import java.util.Iterator;

public class ActiveDialogClickListener implements View.OnClickListener
{
	final ActiveDialog activity;

	public ActiveDialogClickListener(ActiveDialog dialog)
	{
		this.activity = dialog;
	}

	@Override
	public void onClick(View view)
	{
		switch (ActiveDialog.getCmd(this.activity))
		{
		default:
			break;
		case 0:
			AppLog.error(ActiveDialog.getTag(), "[AD][S] invalid cmd");
			break;
		case 1:
			this.activity.startActivity(new Intent(this.activity, SuperProtectionActivity.class));
			break;
		case 2:
			if (ConfigStore.getInstance().isActivated())
			{
				this.activity.dialog.dismiss();
				this.activity.finish();
				ActiveDialog current = this.activity;
				ActiveDialog owner = this.activity;
				boolean engineRunning = false;
				// look for a running engine process
				Iterator iterator = ((ActivityManager)current.getSystemService("activity")).getRunningAppProcesses().iterator();
				while (iterator.hasNext())
					if (((ActivityManager.RunningAppProcessInfo)iterator.next()).processName.equalsIgnoreCase("com.qihoo.mkiller:engine"))
						engineRunning = true;
				// When activated, the entry screen opens only if the scan found no engine process.
				if (!engineRunning)
					this.activity.startActivity(new Intent(this.activity, AppEnterActivity.class));
			}
			else
			{
				this.activity.startActivity(new Intent(this.activity, AppEnterActivity.class));
			}
			break;
		}
		// Reached for every command, including unknown ones that take the default branch.
		this.activity.dialog.dismiss();
		this.activity.finish();
	}
}
