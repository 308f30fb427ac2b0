/*
 * Click handler that closes the given dialog and opens SafeNetSettingActivity from the fragment's
 * shared activity, expecting a result back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;

public class OpenSafeNetSettingsListener implements View.OnClickListener {
  final MainFragment fragment;
  
  final DialogFactory dialog;

  public OpenSafeNetSettingsListener(MainFragment fragment, DialogFactory dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    DialogUtils.dismissDialog(dialog);
    // Request code 201 is what the activity's onActivityResult receives when the settings screen
    // returns.
    MainFragment.activity.startActivityForResult(new Intent(MainFragment.activity, SafeNetSettingActivity.class), 201);
  }
}
