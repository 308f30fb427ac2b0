/*
 * Background job that installs the package at UpdateData's local path and then launches it. It
 * goes ahead only if the file exists and the MD5 of its archive signature is in the whitelist;
 * otherwise it returns silently and the dialog stays open. It records the package in preferences
 * and in the shared installState, then installs either through root "pm install" or through the
 * system installer screen. Afterwards it waits on installState for up to a minute, posts message 0
 * to dismiss the dialog, and starts the new package's entry activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.mkiller.ui.index.MainFragment;

import java.io.File;

class InstallRunnable implements Runnable {

    final OldVersionHandler owner;

    InstallRunnable(OldVersionHandler oldVersionHandler) {
        owner = oldVersionHandler;
    }

    /**
     * Wraps the value in single quotes for the shell and turns each embedded quote into '\''
     * (close, escaped quote, reopen). For example, a path a'b becomes 'a'\''b', so quotes and
     * spaces stay inside one argument.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private boolean isInstalled(String packageName, String archivePath) {
        PackageManager pm = owner.context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, 0);
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, 0);
            return archive == null || installed.versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void run() {
        String filePath = UpdateData.getInstance().localPath;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                byte[] signature = PackageUtil.getArchiveSignature(owner.context, filePath);
                if (signature != null) {
                    String signHex = CryptoUtil.md5Hex(signature);
                    // Only archives whose signature MD5 hex appears in SIGNATURE_WHITELIST get
                    // past this point; a null signature stops one step earlier.
                    if (PackageUtil.SIGNATURE_WHITELIST.contains(signHex)) {
                        DefaultPrefs.obtainDefault().putBoolean("key_is_old_version", true);
                        DefaultPrefs.obtainDefault().putString("key_new_version_pkg_name", UpdateData.getInstance().packageName);
                        DefaultPrefs.obtainDefault().putString("key_new_pkg_path", UpdateData.getInstance().localPath);
                        // The object is created once and reused if a previous run left it set; it
                        // is cleared at the end of a run.
                        if (OldVersionHandler.installState == null) {
                            OldVersionHandler.installState = new PendingPackage(owner);
                        }
                        OldVersionHandler.installState.setPackageName(UpdateData.getInstance().packageName);
                        if (RootManager.getInstance().isRootGranted()) {
                            // The first attempt is bounded by the "5000" argument; a nonzero
                            // result triggers a second run that checks the output for "Success".
                            int result = ShellExecutor.runWithTimeout("pm install "+shellQuote(filePath), "5000");
                            if(result != 0)
                                result = ShellExecutor.runExpecting("pm install "+shellQuote(filePath), "Success");
                        } else {
                            // Without root, the user must confirm in the system installer. The
                            // activity is started as a new task because this runs from a plain
                            // Context on a worker thread.
                            Uri packageUri = Uri.fromFile(file);
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.context.startActivity(installIntent);
                        }

                        // wait up to a minute for the install to finish
                        synchronized (OldVersionHandler.installState) {
                            try {
                                long deadline = System.currentTimeMillis() + 60 * 1000;
                                long remaining;
                                while (!isInstalled(UpdateData.getInstance().packageName, filePath)
                                        && (remaining = deadline - System.currentTimeMillis()) > 0) {
                                    OldVersionHandler.installState.wait(Math.min(remaining, 1000));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                            // The dismiss is sent through the handler so the dialog is touched on
                            // its own thread and not on this worker.
                            owner.handler.sendEmptyMessage(0);

                        Intent intent = new Intent();
                        // The class name is fixed, so the launch works only if the installed
                        // package has that activity.
                        ComponentName cn = new ComponentName(UpdateData.getInstance().packageName, "com.qihoo.mkiller.ui.index.AppEnterActivity");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        try {
                            MainFragment.activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        // Clearing the slot lets the next install create a fresh state object.
                        OldVersionHandler.installState = null;
                        return;
                    }
                }
            }
        }
    }
}
