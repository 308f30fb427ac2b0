/*
 * Click handler that dismisses the given dialog through DialogUtils and then reports the close to
 * the fragment, so the fragment's follow-up runs after the dialog is gone.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class DialogConfirmClickListener implements View.OnClickListener {
  final MainFragment fragment;
  
  final DialogFactory dialog;
  
  public DialogConfirmClickListener(MainFragment fragment, DialogFactory dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    DialogUtils.dismissDialog(dialog);
    MainFragment.onDialogClosed(fragment);
  }
}
