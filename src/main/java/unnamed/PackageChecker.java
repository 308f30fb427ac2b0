/*
 * Reports which packages from the shared PackageWhitelist are installed, returning their
 * PackageInfo objects, and answers exact-match membership questions against the same set.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;

public class PackageChecker {
    private static final boolean DEBUG = false;
    private static final String logTag = PackageChecker.class.getSimpleName();
    /**
     * Built once when the class loads; getInstalledPackages iterates it and isWhitelisted tests
     * membership, and nothing here modifies it.
     */
    private static final HashSet WHITELIST = new PackageWhitelist();

    public static ArrayList getInstalledPackages(Context paramContext) {
        // An empty result means no listed package is installed or the PackageManager could not be
        // reached.
        ArrayList localArrayList = new ArrayList();
        try {
            PackageManager packageManager = paramContext.getPackageManager();
            for (String packageName : (HashSet<String>) WHITELIST) {
                // A package that is not installed must not stop the lookup of the others.
                try {
                    PackageInfo localPackageInfo = packageManager.getPackageInfo(packageName, 0);
                    if (localPackageInfo != null) {
                        localArrayList.add(localPackageInfo);
                    }
                } catch (Exception localException) {
                    Logger.errorWithThrowable(logTag, "", localException);
                }
            }
        } catch (Exception localException) {
            Logger.errorWithThrowable(logTag, "", localException);
        }

        return localArrayList;
    }

    public static boolean isWhitelisted(String paramString) {
        return WHITELIST.contains(paramString);
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public static void reset(Context paramContext) {
    }
}
