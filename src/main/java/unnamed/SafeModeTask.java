/*
 * Runs on the thread started by SdkConfig2.setSafeMode. It broadcasts the new safe-mode state as
 * an "enable" extra, and when safe mode is turned off it also resumes uploading.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 安全模式
 * 
 */
final class SafeModeTask extends BaseTask {
	
	final Context context;
	final boolean enable;
	
	SafeModeTask(Context context, boolean enable) {
		super(false);
		this.context = context;
		this.enable = enable;
	}
	
	@Override
	public final void execute() {
		Intent i = new Intent("ACTION_SAFE_MODEL");
		i.putExtra("enable", enable);
		context.sendBroadcast(i);
		// The broadcast is sent first, and the resume call runs only on disable, so enabling safe
		// mode never restarts uploads here.
		if (!enable) {
			// 启动数据发送
			LogUtil2.resumeUpload(context, true);
		}
		return;
	}
	
}
