/*
 * On the back key, dismisses the given dialog and then calls MainFragment.onDialogClosed for the
 * fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainFragment;

public class DialogBackKeyDismissListener implements DialogInterface.OnKeyListener {
  final MainFragment fragment;
  
  final DialogFactory dialog;
  
  public DialogBackKeyDismissListener(MainFragment fragment, DialogFactory dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    // 4 is the back key
    if(keyCode == 4) {
      dialog.dismiss();
      MainFragment.onDialogClosed(fragment);
      // Returns false like the fallthrough, so the dialog's default key handling still sees the
      // event; any back-key event, down or up, reaches this branch.
      return false;
    }
    
    return false;
  }
}
