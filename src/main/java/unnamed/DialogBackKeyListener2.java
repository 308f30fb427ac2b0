/*
 * Key listener that closes the stored dialog when the back key is pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class DialogBackKeyListener2 implements DialogInterface.OnKeyListener
{
	final MainResultFragment fragment;
	final DialogFactory dialog;


	public DialogBackKeyListener2(final MainResultFragment fragment, final DialogFactory dialog)
	{
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}


	/**
	 * Dismisses the dialog when the back key is pressed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The stored DialogFactory is dismissed, not the DialogInterface passed in.
			this.dialog.dismiss();
		}

		// Returning false leaves every key, back included, unconsumed, so the dialog's default
		// handling still runs.
		return false;
	}

}
