/*
 * Brings the SDK up in a fixed order: stores and collectors first, then survival tracking and the
 * data-level map. Cloud control starts only outside manual and safe mode. The task then warns
 * about a missing appkey or channel and finally starts the daily upload manager.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

final class StatInitTask extends BaseTask {
	
	final Context context;
	final Context appContext;
		
	StatInitTask(Context context, Context appContext) {
		super(false);
		this.context = context;
		this.appContext = appContext;
	}
	
	@Override
	public final void execute() {
		// Any Throwable aborts the remaining steps silently, since the catch is empty; a failure
		// before DailyUploadManager.start leaves it unstarted.
		try {
			PrefStore.init(context);
			CollectorInitializer.init(context);
			
			StatAgent.startSurvivalTracking(context);
			
			// 生成dataLevelMap;
			ConfigStore2.initDataLevelMap(context);
			
			// 非手动模式且非安全模式时才启动
			if (!(SdkConfig2.isManualMode(appContext)) && !(SdkConfig2.isSafeMode(appContext))) {
				CloudControl.start(context);
			}

			if(TextUtils.isEmpty(LogUtil2.getAppkey(context))){
				LogUtil2.error("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
			}

			if(TextUtils.isEmpty(LogUtil2.getChannel(context))){
				LogUtil2.warn("QHStatAgent", "Qdas SDK error channel=null  please set channel");
			}
			
			DailyUploadManager.start(context);
		} catch (Throwable t) {
			LogUtil2.error("QHStatAgent", "Qdas SDK init failed: " + t);
		}
	}
	
}
