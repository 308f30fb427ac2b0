/*
 * Deletes one key from the stored super-properties JSON file. It holds the "superProperties" file
 * lock across the whole read-modify-write so that concurrent writers cannot interleave.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 删除一个超级属性
 *
 */
final class RemoveSuperPropertyTask extends BaseTask {
	final Context context;
	final String key;
	
	RemoveSuperPropertyTask(Context context, String key) {
		super(false);
		this.context = context;
		this.key = key;
	}
	
	@Override
	public final void execute() {
		FileLock fileLock = null;
		try {
			fileLock = FileLock.open(context, "superProperties");
			fileLock.lock();
			String filename = FileUtils2.getDataPath(context) + "QH_SDK_superProperties";
			String stringProperties = FileUtils2.readFile(filename);
			// A missing or empty file is left untouched; removing a key that is not present
			// rewrites the file unchanged.
			if (!TextUtils.isEmpty(stringProperties)) {
				JSONObject superProperties = new JSONObject(stringProperties);
				superProperties.remove(key);
				FileUtils2.writeFile(filename, superProperties.toString());
			}
		} catch (Throwable t) {
			LogUtil2.debug("QHStatAgent", "removeSuperProperties", t);
		} finally {
			// The lock is released in finally, so a JSON parse or write error still unlocks. A
			// failure in open leaves fileLock null and skips the release.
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
