/*
 * Final step when this build is too old, run by the dialog button through installOrLaunch. It
 * takes the new package name and archive path from preferences, falling back to UpdateData. If the
 * package is not installed, it installs the archive (only when its signature MD5 is whitelisted)
 * by root shell or the system installer. If it is installed, it starts the package's entry
 * activity and ends this process five seconds later. Any exception is printed and swallowed.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

import java.io.File;

public class NewVersionLauncher implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = NewVersionLauncher.class.getSimpleName();

    private Context context;
    private UpdateDialog dialog;

    /**
     * Same single-quote escaping as InstallRunnable: a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public void installOrLaunch() {
        try {
            String pkgName = DefaultPrefs.obtainDefault().getString("key_new_version_pkg_name", "");
            if(TextUtils.isEmpty(pkgName))
                pkgName = UpdateData.getInstance().packageName;
            // The path has no separate empty-string fallback like the name does; an empty result
            // ends the method at the next check.
            String newPkgPath = DefaultPrefs.obtainDefault().getString("key_new_pkg_path", UpdateData.getInstance().localPath);
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(newPkgPath)) {
                return;
            }
            // This check decides between install and launch, so once an install completes, the
            // next press launches instead.
            boolean packageInstaled = PackageUtil.isInstalled(context, pkgName);
            if (!packageInstaled) {
                byte[] signature = PackageUtil.getArchiveSignature(context, newPkgPath);
                // Archives that are unsigned or whose digest is not whitelisted are left alone,
                // with no message to the user.
                if (signature == null || !PackageUtil.SIGNATURE_WHITELIST.contains(CryptoUtil.md5Hex(signature))) {
                    return;
                }
                if (RootManager.getInstance().isRootGranted()) {
                    int ret = ShellExecutor.runWithTimeout("pm install " + shellQuote(newPkgPath), "5000");
                    if (ret != 0) {
                        ShellExecutor.runExpecting("pm install " + shellQuote(newPkgPath), "Success");
                    }
                } else {
                    Uri packageUri = Uri.fromFile(new File(newPkgPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                // The launch uses pkgName resolved above, together with a fixed entry activity
                // class.
                ComponentName cn = new ComponentName(pkgName, "com.qihoo.mkiller.ui.index.AppEnterActivity");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                MainFragment.activity.startActivity(intent);
                // The exit is posted on updateHandler with a 5000 ms delay, so this process ends
                // five seconds after the launch request.
                MainFragment.updateHandler.postDelayed(new ExitRunnable(this), 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        // handle does not store the dialog in the field; the listener receives the dialog
        // directly.
        dialog.loadingIcon.setVisibility(View.GONE);

        dialog.setMessage("当前版本过低，请启动新版本");
        dialog.middleButton.setVisibility(View.GONE);
        dialog.leftButton.setVisibility(View.VISIBLE);
        dialog.leftButton.setText("启动新版本");
        dialog.leftButton.setOnClickListener(new LaunchNewVersionListener(this, dialog));
        dialog.show();
        return 0;
    }

}
