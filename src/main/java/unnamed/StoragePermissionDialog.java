/*
 * Permission gate before the update continues. On API 23 and above it checks write access to
 * external storage. If access is granted, or the release is older, it sends message 5 to
 * MainFragment.updateHandler at once. Otherwise the dialog asks the user, and its button requests
 * the permission.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class StoragePermissionDialog implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = StoragePermissionDialog.class.getSimpleName();

    Context context;
    UpdateDialog dialog;

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        if (Build.VERSION.SDK_INT >= 23 ) {
            int peimission = DialogUtils.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // A result of 0 counts as granted and moves straight on without showing anything.
            if (peimission == 0) {
                MainFragment.updateHandler.sendEmptyMessage(5);
            }
            else {
                if(MainFragment.updateDialog.loadingIcon != null)
                    this.dialog.loadingIcon.setVisibility(View.GONE);
                this.dialog.titleText.setText("权限申请");
                this.dialog.setMessage("请赋予手机急救箱读写存储器权限，否则无法升级到最新版本。");
                // The button is relabelled but not made visible here; it keeps whatever visibility
                // the dialog already had.
                this.dialog.leftButton.setText("确定");
                this.dialog.leftButton.setOnClickListener(new PermissionRequestListener(this));
                this.dialog.middleButton.setVisibility(View.GONE);
                this.dialog.show();
            }
        }
        else {
            MainFragment.updateHandler.sendEmptyMessage(5);
        }

        return 0;
    }
}
