/*
 * Closes the dialog and finishes the activity for any command; command 0 also logs an
 * invalid-command error first.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.dialog.ActiveDialog;

public class ActiveDialogDismissListener implements View.OnClickListener
{
    final ActiveDialog activity;

    public ActiveDialogDismissListener(ActiveDialog dialog)
    {
        this.activity = dialog;
    }

    @Override
    public void onClick(View view)
    {
        switch (ActiveDialog.getCmd(this.activity))
        {
            default:
                this.activity.dialog.dismiss();
                this.activity.finish();
                return;
            // Case 0 falls out of the switch to the logging path below.
            case 0:
        }
        AppLog.error(ActiveDialog.getTag(), "[AD][S] invalid cmd");
        this.activity.dialog.dismiss();
        this.activity.finish();
    }
}
