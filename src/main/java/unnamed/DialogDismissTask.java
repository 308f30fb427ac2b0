/*
 * Runnable that refreshes the super mode activity's status with true and then dismisses the given
 * dialog through DialogUtils, in that order.
 */
package unnamed;

import android.app.Dialog;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

public class DialogDismissTask implements Runnable {
    final SuperModeActivity activity;
    final Dialog dialog;

    public DialogDismissTask(SuperModeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void run() {
        SuperModeActivity.refreshStatus(activity, true);
        DialogUtils.dismiss(dialog);
    }
}
