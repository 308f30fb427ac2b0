/*
 * Removes one key from the JSON object kept in the super-properties file, holding the file lock
 * named "superProperties" for the whole operation. The file is read, parsed, edited and rewritten
 * while the lock is held. Any failure is logged, and a lock that was opened is unlocked and closed
 * in finally.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.FileLock2;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.StorageUtil;

import org.json.JSONObject;

final class QHStatAgent$15 extends InitAwareTask {
    final Context context;
    final String key;

    QHStatAgent$15(Context context, String str) {
        super(false);
        this.context = context;
        this.key = str;
    }

    @Override
    public final void perform() {
        FileLock2 lock = null;
        try {
            lock = FileLock2.open(this.context, "superProperties");
            lock.lock();
            String properties = StorageUtil.readFile(StorageUtil.getDir(this.context) + "QH_SDK_superProperties");
            // Empty or missing content means nothing is stored, so no file is written.
            // JSONObject.remove on an absent key changes nothing, so in that case the file is
            // rewritten with the same content.
            if (!TextUtils.isEmpty(properties)) {
                JSONObject jSONObject = new JSONObject(properties);
                jSONObject.remove(this.key);
                StorageUtil.writeFile(StorageUtil.getDir(this.context) + "QH_SDK_superProperties", jSONObject.toString());
            }
        } catch (Throwable th) {
            LogUtil2.logThrowable("QHStatAgent", "removeSuperProperties", th);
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
