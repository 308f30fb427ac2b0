/*
 * Collects PackageInfo records with signatures, either for a list of package names or, when no
 * list is given, for every installed application, and reports each one as a ScanEntry. prepare
 * looks the packages up and stores them in results; scan only turns the stored entries into
 * callback items. So scan reports nothing unless prepare ran first. Names that cannot be found are
 * dropped silently, and getProgress returns the count from the last prepare.
 */
package _360Security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.security.engine.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PackageScanTask extends ScanTask {
    private static final String TAG = PackageScanTask.class.getSimpleName();
    private final Context context;
    private final PackageManager packageManager;
    /**
     * Null when the constructor received no names; prepare then enumerates installed applications.
     */
    private List packageNames = null;
    private final List results = new ArrayList();
    private int resultCount = 0;
    private boolean includeSystem = true;
    public static final String OPTION_SYSTEM_APPS = "enum.sysapp";

    public PackageScanTask(Context context, String names, ScanTaskCallback callback) {
        super(callback);
        this.context = context;
        this.packageManager = context.getPackageManager();
        parseList(names);
    }

    private void parseList(String names) {
        if (names != null) {
            // An empty string still yields one empty name, so prepare takes the explicit-list path
            // and ends with zero results when no such package exists.
            String[] array = names.split("\n");
            this.packageNames = new ArrayList(array.length);
            this.packageNames.addAll(Arrays.asList(array));
        }
    }

    public int getType() {
        return 3;
    }

    public int prepare() {
        this.results.clear();
        if (this.packageNames == null || this.packageNames.isEmpty()) {
            Iterator it = this.packageManager.getInstalledApplications(0).iterator();
            while (it.hasNext()) {
                ApplicationInfo pkg = (ApplicationInfo) it.next();
                // The system-app filter applies only when enumerating; explicitly named packages
                // are always looked up.
                if (this.includeSystem) {
                    addPackage(pkg.packageName);
                } else if (!isSystemApp(pkg)) {
                    addPackage(pkg.packageName);
                }
            }
        } else {
            Iterator it2 = this.packageNames.iterator();
            while (it2.hasNext()) {
                addPackage((String) it2.next());
            }
        }
        this.resultCount = this.results.size();
        return 0;
    }

    private static boolean isSystemApp(ApplicationInfo ai) {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return (ai.flags & 1) == 1;
    }

    private void addPackage(String name) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; a missing package throws
            // NameNotFoundException and is skipped.
            this.results.add(this.packageManager.getPackageInfo(name, 64));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public int reset() {
        // Clears results but not resultCount, so getProgress keeps the count from the last
        // prepare.
        this.results.clear();
        return 0;
    }

    public int release() {
        return 0;
    }

    public int setOption(String key, String value) {
        int ret = 0;
        if (OPTION_SYSTEM_APPS.equals(key)) {
            // Only the exact string "0" excludes system apps; any other value, null included,
            // keeps them.
            this.includeSystem = !"0".equals(value);
        } else {
            ret = -2147467263;
        }
        return ret;
    }

    public int scan() {
        // Cancel is checked before each item, so it stops the scan between packages, not during a
        // callback.
        for (PackageInfo pi : (List<PackageInfo>) this.results) {
            if (this.cancelled) {
                break;
            }
            FileInfo fd = new FileInfo(this.context, pi, null);
            ScanEntry st = new ScanEntry(3, 1);
            st.fileInfo = fd;
            this.callback.onItem(st);
        }
        return 0;
    }

    public int getProgress() {
        return this.resultCount;
    }
}
