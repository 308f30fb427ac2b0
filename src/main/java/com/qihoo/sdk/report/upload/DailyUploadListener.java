/*
 * Reacts to network state and setting changes by queuing another daily header upload; refresh
 * events and the callback arguments are ignored.
 */
package com.qihoo.sdk.report.upload;

import com.qihoo.sdk.report.common.NetworkStateListener;

final class DailyUploadListener implements NetworkStateListener {
   @Override
   public final void onRefresh() {
   }

   @Override
   public final void onStateChanged(boolean workspace, int workspaceId) {
      DailyUploadManager.scheduleUpload();
   }

   @Override
   public final void onSettingChanged(boolean workspace, int workspaceId) {
      DailyUploadManager.scheduleUpload();
   }
}
