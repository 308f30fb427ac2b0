/*
 * Records one page visit as an activity record. It initialises StatAgent if needed and requires
 * both flag 11 and ConfigStore2.shouldReport for activity. It then builds the session JSON and
 * stores it through DataChecker, tagged with the current session ID, at the level configured for
 * pages, with L5 as the default. When either condition fails, it logs both results so the failing
 * one can be seen.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

final class PageEventTask extends BaseTask {
	final Context context;
	final String pageName, referrer, pageId;
	final long startTime, endTime, duration;
	final AbTestTag listener;

	PageEventTask(Context context, String pageName, long startTime, long endTime, long duration, String referrer, String pageId, AbTestTag listener) {
		super(true);
		this.context = context;
		this.pageName = pageName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.referrer = referrer;
		this.pageId = pageId;
		this.listener = listener;
	}


	@Override
	public final void run() {
		try {
			if (!StatAgent.initialized) {
				StatAgent.init(context);
			}
			boolean activityEnabled = ConfigStore2.getDataSendConfig(this.context).isEnabled(11);
			if (activityEnabled && ConfigStore2.shouldReport(this.context, "activity")) {
				// The key is DataUploadLevel plus the enum name, which gives DataUploadLevelPage;
				// when nothing is stored, L5 is used.
				String pageFlag = EventFlags.getString(this.context, "DataUploadLevel" + UploadLevelType.Page.name(), "L5");
				JSONObject sessionJson = ReportJsonBuilder.buildSessionJson(pageName, startTime, endTime, duration, referrer, pageId, listener);
				LogUtil2.logDebug("QHStatAgent", sessionJson.toString());
				Context ctx = this.context;
				String sessionId = SessionTimer.getSessionId(context);
				// DataLevel.valueOf throws IllegalArgumentException for any stored value other
				// than L1, L5 or L9; the catch below handles it.
				DataLevel level = DataLevel.valueOf(pageFlag);
				if(DataChecker.instance == null)
					DataChecker.init(ctx);
				String appKey = LogUtil2.getAppKey(ctx);
				DataChecker.instance.record(ctx, appKey, "activity", sessionId, sessionJson, level);
				// The record is flushed every time, whatever level was read above.
				DataChecker.flush(ctx);
				if(SdkConfig2.isDebugMode(this.context) && LogUtil2.isNetworkAvailable(this.context)) {
					LogUtil2.logDebug("activityInfo", sessionJson.toString());
					LogUtil2.upload(this.context, true);
				}
			} else {
				LogUtil2.logWarn("QHStatAgent", "Qdas SDK 没有开通\'页面访问路径\'权限或者设置了\'采样\'，如有问题请联系数据中心");
				// Both conditions are read again only so the debug log can show which one failed.
				boolean isEnable = ConfigStore2.getDataSendConfig(this.context).isEnabled(11);
				boolean shouldReport = ConfigStore2.shouldReport(this.context, "activity");
				LogUtil2.logDebug("QHStatAgent", "ActivityFlag:" + isEnable + ",shouldReport:" + shouldReport);
			}
		}
		catch(Exception e) {
			if(LogUtil2.isLogEnabled(ConfigStore2.getAppContext(), 2)) {
				StatAgent.onErrorWithLevel(this.context, LogUtil2.getStackTrace(e), "dcsdk");
			}
			LogUtil2.logError("QHStatAgent", "", e);
		}
	}
}
