/*
 * Click handler for the engine-death dialog that only dismisses it; the stored
 * EngineDeathRecipient owner is never read.
 */
package unnamed;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
  final EngineDeathRecipient owner;
  
  final DialogFactory dialog;
  
  DismissClickListener2(EngineDeathRecipient owner, DialogFactory dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
