/*
 * Dialog key listener that closes the guide: Back dismisses the activity's dialog when it is set,
 * then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.DeviceAdminGuideActivity;

public class DeviceAdminGuideKeyListener implements DialogInterface.OnKeyListener {
  final DeviceAdminGuideActivity activity;

  public DeviceAdminGuideKeyListener(DeviceAdminGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.activity.dialog != null) {
        this.activity.dialog.dismiss();
      }

      this.activity.finish();
      return true;
    }

    // Only Back is consumed; every other key is left for the dialog to handle.
    return false;
  }
}
