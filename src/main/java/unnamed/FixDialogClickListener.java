/*
 * Handles a click by dismissing the dialog, starting the launcher download for the result
 * fragment, and then showing a progress dialog with the fix-init message.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainResultFragment;

public class FixDialogClickListener implements android.view.View.OnClickListener
{

	final MainResultFragment fragment;
	final DialogFactory dialog;


	public FixDialogClickListener(final MainResultFragment fragment, final DialogFactory dialog)
	{
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v)
	{
		DialogUtils.dismiss(this.dialog);

		MainResultFragment.downloadLauncherFor(fragment);

		// The progress dialog is created once per fragment, with its title bar hidden, and is
		// reused on later clicks.
		if (MainResultFragment.getProgressDialog(fragment) == null)
		{
			MainResultFragment.setProgressDialog(fragment,
					new LoadingDialog(MainResultFragment.getHostActivity(fragment)));
			MainResultFragment.getProgressDialog(fragment).setTitleBarVisible(false);
		}

		MainResultFragment.getProgressDialog(fragment).setMessage(MainResultFragment.getHostActivity(fragment)
				.getResources().getString(R.string.fix_init));

		// The dialog is shown only if it is not already showing and the host activity is not
		// finishing, so a click during shutdown only updates the message.
		if (!MainResultFragment.getProgressDialog(fragment).isShowing()
				&& !MainResultFragment.getHostActivity(fragment).isFinishing())
		{
			MainResultFragment.getProgressDialog(fragment).show();

		}
	}
}
