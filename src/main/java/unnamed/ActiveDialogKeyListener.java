/*
 * Consumes every key event on the dialog; the back key dismisses the dialog when there is one and
 * finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.dialog.ActiveDialog;

public class ActiveDialogKeyListener
        implements DialogInterface.OnKeyListener
{
    final ActiveDialog activity;

    public ActiveDialogKeyListener(ActiveDialog dialog)
    {
        this.activity = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // 4 is the back key
        if (keyCode == 4)
        {
            if (this.activity.dialog != null)
                this.activity.dialog.dismiss();
            this.activity.finish();
        }
        // Returning true marks every key as handled, so all other keys do nothing.
        return true;
    }
}
