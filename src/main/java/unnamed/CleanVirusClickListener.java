/*
 * Handles a clean click by dismissing the dialog and then asking the runtime manager to reboot,
 * passing the string cleanVirus.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class CleanVirusClickListener implements View.OnClickListener
{
	final MainResultFragment fragment;
	final DialogFactory dialog;


	public CleanVirusClickListener(final MainResultFragment fragment, final DialogFactory dialog)
	{
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}


	@Override
	public void onClick(final View v)
	{
		DialogUtils.dismiss(this.dialog);

		WilcoRuntimeManager.getInstance().reboot("cleanVirus");
	}
}
