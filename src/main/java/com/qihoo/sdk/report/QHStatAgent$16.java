/*
 * Deletes the whole super-properties file. The "superProperties" file lock is taken only when the
 * file exists, so the delete cannot overlap an edit made under the same lock. When the file is
 * absent, nothing is locked and nothing happens. Failures are logged, and a lock that was opened
 * is unlocked and closed in finally.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.FileLock2;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.StorageUtil;

import java.io.File;

final class QHStatAgent$16 extends InitAwareTask {
    final Context context;

    QHStatAgent$16(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public final void perform() {
        FileLock2 lock = null;
        try {
            File file = new File(StorageUtil.getDir(this.context) + "QH_SDK_superProperties");
            if (file.exists()) {
                lock = FileLock2.open(this.context, "superProperties");
                lock.lock();
                StorageUtil.deleteFile(file);
            }
        } catch (Throwable th) {
            LogUtil2.logThrowable("QHStatAgent", "removeAllSuperProperties", th);
        } finally {
            if (lock != null) {
                try {
                    lock.unlock();
                    lock.close();
                } catch (Throwable th) {
                    LogUtil2.logThrowable("QHStatAgent", "fileLock unlock or close error", th);
                }
            }
        }
    }
}
