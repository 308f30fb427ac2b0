/*
 * Shows a prompt that the current version is too old and offers a button to install the new one,
 * which runs startOrInstallNewApp. That method reads the package name and APK path from default
 * shared preferences, falling back to UpdateInfo. It then installs through a root shell "pm
 * install" when root is available, otherwise through UpdateNodeInstall. mInstallFailed carries the
 * outcome back to the click handler: it is cleared at the start of each attempt and set when an
 * exception is thrown.
 */
package com.qihoo.mkiller.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.DynRootManager;
import com.qihoo.mkiller.engine.RootProxy;
import com.qihoo.mkiller.ui.dialog.DialogFactory;

public class UpdateNodeStartOrInstallNewApp implements IUpdateSession {
    private static final boolean DEBUG = false;

    private static final String TAG = UpdateNodeStartOrInstallNewApp.class
            .getSimpleName();
    private Context mContext;
    private DialogFactory mDialog;
    private boolean mInstallFailed;
    @Override
    public int start(final Context context, final DialogFactory dialog) {
        mContext = context;
        dialog.mContentIcon.clearAnimation();
        dialog.mContentIcon.setVisibility(View.GONE);
        dialog.setMsg("当前版本过低，请启动新版本");
        dialog.mBtnCancel.setVisibility(View.GONE);
        dialog.mBtnOK.setVisibility(View.VISIBLE);
        dialog.mBtnOK.setText("安装新版本");
        dialog.mBtnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strVer = UpdateInfo.getInstance().strVer;
                startOrInstallNewApp();
                // Only an exception during the install attempt sets this flag; then the dialog
                // stays open with a failure message, otherwise it is dismissed.
                if (mInstallFailed) {
                    dialog.setMsg("安装新版本失败");
                    return;
                }
                dialog.dismiss();
            }

        });
    	dialog.show();
        
        return 0;

    }

    /**
     *  安装已下载的新版本：有root时通过pm install，否则调用系统安装界面
     */
    public void startOrInstallNewApp() {
        mInstallFailed = false;
        try {
            String pkgname = DefaultSharedPrefWrapper.get().getString(
                    "key_new_version_pkg_name", "");
            // A missing or empty preference falls back to the package name stored in UpdateInfo.
            if (TextUtils.isEmpty(pkgname)) {
                pkgname = UpdateInfo.getInstance().strPkgName;
            }

            // The UpdateInfo path is the default only when the key is absent; a stored empty
            // string is kept and then fails the check below.
            String path = DefaultSharedPrefWrapper.get().getString(
                    "key_new_pkg_path", UpdateInfo.getInstance().strLocalPath);
            // When either value is empty nothing is installed and mInstallFailed stays false, so
            // the dialog is dismissed.
            if (!TextUtils.isEmpty(pkgname) && !TextUtils.isEmpty(path)) {

                // 安装新版本
                if (DynRootManager.get().hasRoot()) {
                    String quotedPath = quoteShellArg(path);
                    // Runs the command through RootProxy.exec with the argument "5000" first, and
                    // only on a nonzero return tries RootProxy.syncExec with "Success".
                    if (RootProxy
                            .exec("pm install " + quotedPath, "5000") != 0) {
                        RootProxy.syncExec(
                                "pm install " + quotedPath, "Success");
                    }
                } else {
                    UpdateNodeInstall.install(mContext, path);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mInstallFailed = true;
        }
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), e.g. a'b.apk becomes 'a'\''b.apk', so spaces and shell characters in the
     * path reach pm literally.
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }
}
