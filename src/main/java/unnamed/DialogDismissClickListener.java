/*
 * Click handler that passes the fragment's dialogTarget, with a fixed 0, to
 * DialogUtils.handleDialogClick and only then dismisses the fragment's dialog.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class DialogDismissClickListener implements View.OnClickListener {
  final MainFragment fragment;
  
  public DialogDismissClickListener(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view) {
    DialogUtils.handleDialogClick(MainFragment.activity, fragment.dialogTarget, 0);
    fragment.dialog.dismiss();
  }
}
