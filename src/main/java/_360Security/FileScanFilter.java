/*
 * Decides which entries a directory walk lists. Entries under an exclude prefix are dropped first;
 * of the rest, directories, files that are both readable and executable, and any name ending in
 * .apk are kept. Exclusion strips the storage-root prefix from the path and then compares it,
 * case-insensitively, against the owner's exclude list.
 */
package _360Security;

import android.content.Context;

import com.qihoo360.common.file.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

class FileScanFilter implements FilenameFilter {
    final FileScanTask owner;

    final ArrayList storagePaths;

    FileScanFilter(FileScanTask owner, Context context) {
        this.owner = owner;
        this.storagePaths = FileUtils.getInternalAndExternalStoragePath(context);
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File dir, String name) {
        File f = new File(dir, name);
        if (!this.owner.excludes.isEmpty()) {
            String path = f.getAbsolutePath();
            // Only the first matching storage root is stripped, and a path under none is compared
            // in full; with root /storage/emulated/0, the path /storage/emulated/0/Download/a.apk
            // becomes /Download/a.apk.
            Iterator<String> it = this.storagePaths.iterator(); while (it.hasNext()){
                String sdcard = it.next();
                if (path.startsWith(sdcard)) {
                    path = path.substring(sdcard.length());
                    break;
                }

            }
            // Both sides are lower-cased with the default locale, so the exclude /download matches
            // /Download/a.apk.
            String path2 = path.toLowerCase(Locale.getDefault());
            Iterator it2 = this.owner.excludes.iterator(); while (it2.hasNext()){
                String exclude = ((String) it2.next()).toLowerCase(Locale.getDefault());
                if (path2.startsWith(exclude)) {
                    return false;
                }
            }
        }
        // A name ending in .apk passes without any readability check; that test lower-cases with
        // Locale.US, so the match does not depend on the device locale.
        return f.isDirectory() || (f.isFile() && f.canRead() && f.canExecute()) || name.toLowerCase(Locale.US).endsWith(".apk");
    }
}
