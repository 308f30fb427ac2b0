/*
 * Handles a click on any view by finishing the dialog-styled activity, which closes it.
 */
package unnamed;

import android.view.View;

import com.qihoo360.mobilesafe.ui.common.other.CommonDialogActivity;

public class DialogCloseListener implements View.OnClickListener {
  final CommonDialogActivity activity;

  public DialogCloseListener(CommonDialogActivity dialogActivity) {
    activity = dialogActivity;
  }

  public void onClick(View v) {
    activity.finish();
  }
}
