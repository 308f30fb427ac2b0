/*
 * On the back key, dismisses the given dialog and reports the close to the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainFragment;

public class DialogBackKeyListener implements DialogInterface.OnKeyListener {
  final MainFragment fragment;
  
  final DialogFactory dialog;
  
  public DialogBackKeyListener(MainFragment fragment, DialogFactory dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    // 4 is the back key
    if(keyCode == 4) {
      dialog.dismiss();
      MainFragment.onDialogClosed(fragment);
      // Returning false leaves the event unconsumed, and the key action is not checked, so this
      // branch runs for each back-key event delivered.
      return false;
    }
    
    return false;
  }
}
