/*
 * Deletes the whole super-properties file under the "superProperties" file lock.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 清除所有的超级属性
 */
final class RemoveAllSuperPropertiesTask extends BaseTask {
	final Context context;
	
	RemoveAllSuperPropertiesTask(Context context) {
		super(false);
		this.context = context;
	}
	
	@Override
	public final void execute() {
		FileLock fileLock = null;
		try {
			File f = new File(FileUtils2.getDataPath(context) + "QH_SDK_superProperties");
			// The existence check runs before the lock is taken, so no lock is acquired when there
			// is no file to delete.
			if (f.exists()) {
				fileLock = FileLock.open(context, "superProperties");
				fileLock.lock();
				FileUtils2.deleteFile(f);
			}
		} catch (Throwable t) {
			LogUtil2.debug("QHStatAgent", "removeAllSuperProperties", t);
		} finally {
			if (fileLock != null) {
				try {
					fileLock.unlock();
					fileLock.close();
				} catch (Throwable t) {
					LogUtil2.debug("QHStatAgent", "fileLock unlock or close error", t);
				}
			}
		}
	}
}
