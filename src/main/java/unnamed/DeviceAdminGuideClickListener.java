/*
 * On click, dismisses the activity's dialog field and then finishes the activity; unlike the key
 * listener, it needs that dialog to be non-null.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.DeviceAdminGuideActivity;

public class DeviceAdminGuideClickListener implements View.OnClickListener {
  final DeviceAdminGuideActivity activity;

  public DeviceAdminGuideClickListener(DeviceAdminGuideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.dialog.dismiss();
    this.activity.finish();
  }
}
