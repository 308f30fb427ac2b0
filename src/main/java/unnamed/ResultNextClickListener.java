/*
 * Handles a click on a result-page dialog by dismissing it, then resetting and refreshing the
 * result fragment, and only after that starting its fix task.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class ResultNextClickListener implements View.OnClickListener
{

	final MainResultFragment fragment;
	final DialogFactory dialog;


	public ResultNextClickListener(final MainResultFragment fragment, final DialogFactory dialog)
	{
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v)
	{
		DialogUtils.dismiss(this.dialog);
		MainResultFragment.resetAndRefresh(fragment);
		MainResultFragment.startFixTask(fragment);
	}
}
