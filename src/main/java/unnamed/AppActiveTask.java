/*
 * Runs the app-active upload under a file lock named appActive, and returns at once if the lock is
 * not acquired. Under the lock it refreshes UploadTrigger, then uploads and clears any retained
 * data. Next it either marks an upload as pending when one is already running, or uploads the
 * active record when checkPermission is set, hasPermission is true and phone state can be read.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

final class AppActiveTask extends BaseTask {
	final Context context;
	final boolean checkPermission;

	AppActiveTask(Context context, boolean checkPermission) {
		super(false);
		this.context = context;
		this.checkPermission = checkPermission;
	}

	@Override
	public final void run() throws UnsupportedEncodingException, JSONException {
		FileLock activeLock = null;
		try {
			activeLock = FileLock.lock(context, "appActive");
			if (!activeLock.isAcquired()) {
				LogUtil2.logDebug("AppActiveManager", "app active is uploading  ");
				return;
			}
			UploadTrigger.refresh();
			// Failures with retained data are logged and do not stop the active-upload checks
			// below.
			try {
				if (UploadTrigger.hasRetainedData()) {
					UploadTrigger.uploadRetainedData();
					UploadTrigger.clearRetainedData();
				}
			} catch (Throwable e) {
				LogUtil2.logError("AppActiveManager", "uploadReatin", e);
			}
			if (UploadTrigger.isUploading()) {
				UploadTrigger.markUploadPending();
			} else if (!checkPermission || !UploadTrigger.hasPermission()) {
			} else if (UploadTrigger.canReadPhoneState()) {
				UploadTrigger.uploadActive(ConfigStore2.appContext);
			} else {
				LogUtil2.logDebug("AppActiveManager", "app active is not have ReadPhonePermissions");
			}
		} finally {
			if (activeLock != null) {
				activeLock.release();
				activeLock.close();
			}
		}
	}
}
