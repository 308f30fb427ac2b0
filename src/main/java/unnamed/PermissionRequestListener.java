/*
 * Button handler that asks the system for write access to external storage on
 * MainFragment.activity with request code 0, then closes the dialog. The grant or denial is
 * delivered to that activity's permission result callback, not here.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

class PermissionRequestListener implements View.OnClickListener {

    final StoragePermissionDialog owner;

    PermissionRequestListener(StoragePermissionDialog dialog) {
        owner = dialog;
    }


    @Override
    public void onClick(View v) {
        DialogUtils.requestPermissions(MainFragment.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        owner.dialog.dismiss();
    }
}
