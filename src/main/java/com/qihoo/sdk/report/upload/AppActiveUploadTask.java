/*
 * Runs one app-active reporting pass under a file lock named "appActive", driving UploadScheduler
 * in a fixed order: prepare, a retain upload if due, then either finishing an upload already in
 * progress or, when permission checking was requested, the daily active upload. If the lock is not
 * obtained it only logs; the lock is released and closed on every path.
 */
package com.qihoo.sdk.report.upload;

import android.content.Context;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.FileLock2;
import com.qihoo.sdk.report.common.LogUtil2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class AppActiveUploadTask extends InitAwareTask {
   final boolean checkPermission;
   final Context context;

   public AppActiveUploadTask(Context ctx, boolean check) {
      super(false);
      this.context = ctx;
      this.checkPermission = check;
   }

   @Override
   public final void perform() throws UnsupportedEncodingException, JSONException {
      FileLock2 lock = null;

      try {
         lock = FileLock2.acquire(this.context, "appActive");
         if (lock.isLocked()) {
            UploadScheduler.prepare();

            // A failed retain upload is logged and swallowed so the later steps still run.
            try {
               if (UploadScheduler.isRetainDue()) {
                  UploadScheduler.prepareRetain();
                  UploadScheduler.uploadRetain();
               }
            } catch (Throwable e) {
               LogUtil2.logError("AppActiveManager", "uploadReatin", e);
            }

            // Finishing pending work takes priority; the daily check is skipped on this pass.
            if (UploadScheduler.isUploadInProgress()) {
               UploadScheduler.uploadPending();
               return;
            }

            if (!this.checkPermission) {
               return;
            }

            boolean can = UploadScheduler.isDailyUploadDue();
            if (can) {
               // Without phone-read permission the due upload is skipped and only logged.
               if (UploadScheduler.hasReadPhonePermission()) {
                  UploadScheduler.uploadEvent(ConfigStore.appActiveUrl);
               } else {
                  LogUtil2.log("AppActiveManager", "app active is not have ReadPhonePermissions");
               }

               return;
            }

            return;
         }

         LogUtil2.log("AppActiveManager", "app active is uploading  ");
      } finally {
         if (lock != null) {
            lock.unlock();
            lock.close();
         }

      }

   }
}
