/*
 * Makes one daily header upload attempt under a file lock named "dailyUploadHeader": while holding
 * it, the task uploads only when isDailyUploadDue agrees; otherwise it just logs. Errors are
 * logged and swallowed, and the lock is released and closed on every path.
 */
package com.qihoo.sdk.report.upload;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.common.FileLock2;
import com.qihoo.sdk.report.common.LogUtil2;

final class DailyUploadTask extends InitAwareTask {
   DailyUploadTask() {
      super(false);
   }

   @Override
   public final void perform() {
      FileLock2 lock = null;

      try {
         lock = FileLock2.acquire(DailyUploadManager.context, "dailyUploadHeader");
         if (lock.isLocked()) {
            if (DailyUploadManager.isDailyUploadDue()) {
               DailyUploadManager.uploadHeader();
            }

            return;
         }

         LogUtil2.log("DailyUploadManager", "dailyUploadHeader is uploading  ");
      } catch (Throwable e) {
         LogUtil2.logError("DailyUploadManager", "upload", e);
      } finally {
         if (lock != null) {
            lock.unlock();
            lock.close();
         }

      }

   }
}
