/*
 * Finds installed packages from a built-in list of older builds and offers to remove them. handle
 * stores the context and dialog and calls findOldPackages. If anything is found it turns the
 * dialog into a confirm prompt whose buttons call uninstall or dismiss; with nothing found it
 * sends message 16 to MainFragment.mainHandler. oldPackages is shared state that
 * UninstallConfirmListener reads later, so handle must run before the confirm click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OldVersionUninstaller implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = OldVersionUninstaller.class.getSimpleName();
    public Context context;
    public UpdateDialog dialog;
    public List oldPackages;

    // entries are "package name|signature digest"
    private String[] knownPackages = {
        "com.qihoo.mkiller|0123456789abcdef0123456789abcdef",
        "com.qihooooooo.mkiller|0123456789abcdef0123456789abcdef",
        "com.abc.mk|0123456789abcdef0123456789abcdef",
        "com.abcd.mk|0123456789abcdef0123456789abcdef",
		"com.v05021065.antivirustool|0123456789abcdef0123456789abcdef",
		"com.v05041066.antivirustool|0123456789abcdef0123456789abcdef",
		"com.v1067.antivirustool|0123456789abcdef0123456789abcdef",
		"com.v1078.mkiller|0123456789abcdef0123456789abcdef"
        };

    /**
     * Returns the listed package names that are installed and either pass isSignatureWhitelisted
     * or have an archive signature whose MD5 equals the listed digest.
     */
    public List findOldPackages() {
		List packageStrings = new ArrayList();
		Map paths = PackageUtil.getFilteredAppPaths(context, true, false);
		// The whole search is skipped when this app runs under the fixed package name, so that
		// build gets an empty list and handle goes straight to message 16.
		if (!App.getInstance().getPackageName().equals("com.qihoo.mkiller")) {
			for (String packageString : knownPackages) {
				// split takes a regex, so the bar is escaped to match literally, e.g. "a.b|ff"
				// gives ["a.b", "ff"]; entries without exactly two parts are ignored.
				String[] strings = packageString.split("\\|");
				if (strings.length == 2) {
					String packageName = strings[0];
					String signature = strings[1];
					// paths maps package names to archive paths (from getFilteredAppPaths with
					// true, false); only names present there are checked.
					if (paths.containsKey(packageName)) {
						String path = (String) paths.get(packageName);
						byte[] bs = PackageUtil
								.getArchiveSignature(context, path);
						String realSignature = CryptoUtil.md5Hex(bs);

						// Either test is enough, so a listed package whose digest differs is still
						// kept if isSignatureWhitelisted accepts it.
						if (PackageUtil.isSignatureWhitelisted(context,
								packageName) || signature.equals(realSignature)) {
							packageStrings.add(packageName);
						}
					}
				}
			}
		}
		return packageStrings;
	}

    public void uninstall(List list) {
        // With root, every package in the list is removed through pm uninstall, each call bounded
        // by "5000".
        if (RootManager.getInstance().isRootGranted()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                String command = "pm uninstall " + packageName;
                ShellExecutor.runWithTimeout(command, "5000");
                int result = ShellExecutor.runWithTimeout("pm uninstall "+packageName, "5000");
                int result2;
                if (result != 0)
                    result2 = ShellExecutor.runExpecting(command, "Success");
            }
        
        } else {
            // Without root, only the first package goes to the system uninstall screen and the
            // rest are not touched by this call. handle reaches this only with a non-empty list,
            // so get(0) has an element.
            Uri packageUri = Uri.fromParts("package", (String) list.get(0), null);
            Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageUri);
            context.startActivity(uninstallIntent);
        }

    }

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        oldPackages = findOldPackages();
        if (oldPackages.size() > 0) {
            this.dialog.loadingIcon.setVisibility(View.GONE);
            this.dialog.loadingIcon.setAnimation(null);
            // The progress bar may never have been created, so it is null-checked before hiding.
            if(this.dialog.progressBar != null)
                this.dialog.progressBar.setVisibility(View.GONE);
            this.dialog.setTitle(R.string.update_dialog_notice);
            this.dialog.setMessage("发现旧版本，是否要删除");
            this.dialog.leftButton.setText("确定");
            this.dialog.leftButton.setVisibility(View.VISIBLE);
            this.dialog.leftButton.setOnClickListener(new UninstallConfirmListener(this));
            // The middle button gets a dismiss listener, but its visibility is left as the dialog
            // already had it.
            this.dialog.middleButton.setOnClickListener(new DismissListener(this));
            this.dialog.show();
        } else {
            MainFragment.mainHandler.sendEmptyMessage(16);
        }

        return 0;
    }

}
