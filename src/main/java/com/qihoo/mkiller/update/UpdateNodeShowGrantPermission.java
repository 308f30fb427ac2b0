/*
 * Makes sure the app can write external storage before the update goes on. On Android M and later
 * it checks WRITE_EXTERNAL_STORAGE. If the permission is missing, the dialog asks for it and its
 * OK button requests it from the main activity. If it is held, and on older versions, message 5
 * goes to MainFragment.mUpdateDialogHandler.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.Utils;

public class UpdateNodeShowGrantPermission implements IUpdateSession {
	private static final String TAG = UpdateNodeShowGrantPermission.class
			.getSimpleName();
	private static final boolean DEBUG = false;

	Context mContext;
	DialogFactory mDialog;

	@Override
	public int start(Context context, DialogFactory dialog) {
		mContext = context;
		mDialog = dialog;

		// Handle runtime permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int stateWriteExternalPerm = Utils
					.invokeCheckSelfPermission(
							mContext,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Any non-zero result is treated as not granted.
			if (stateWriteExternalPerm != 0) {
				if (mDialog.mContentIcon != null) {
					mDialog.mContentIcon.setVisibility(View.GONE);
				}
				mDialog.mTitle.setText("权限申请");
				mDialog.setMsg("请赋予示例助手读写存储器权限，否则无法升级到最新版本。");
				mDialog.mBtnOK.setText("确定");
				mDialog.mBtnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Requests with code 0 and closes the dialog; message 5 is not sent on
						// this path.
						Utils.invokeRequestPermissions(MainFragment.mActivity,
								new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
								0);

						mDialog.dismiss();
					}
				});

				mDialog.mBtnCancel.setVisibility(View.GONE);
				mDialog.show();
			} else { // permission granted, continue
				MainFragment.mUpdateDialogHandler
						.sendEmptyMessage(5);
			}
		} else {
			MainFragment.mUpdateDialogHandler
					.sendEmptyMessage(5);
		}

		return 0;
	}

}
