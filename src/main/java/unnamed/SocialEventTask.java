/*
 * Turns a SocialEvent into a JSON record and stores it through DataChecker under the social
 * category, but only when data-send flag 17 is enabled. The record holds the time, the platform
 * ordinal, uid, wid, name and, when set, the gender ordinal. Any Throwable is logged, and when
 * logging level 2 is on it is also reported as a dcsdk error.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

final class SocialEventTask extends BaseTask {
	final Context context;
	final SocialEvent socialEvent;

	SocialEventTask(Context context, SocialEvent socialEvent) {
		super(true);
		this.context = context;
		this.socialEvent = socialEvent;
	}

	@Override
	public final void run() {
		try {
			if (ConfigStore2.getDataSendConfig(context).isEnabled(17)) {
				SocialEvent socialEvent = this.socialEvent;
				JSONObject socialEventContent = new JSONObject();
				socialEventContent.put("time", socialEvent.getTime());
				socialEventContent.put("plat", socialEvent.getPlatform().ordinal());
				socialEventContent.put("uid", socialEvent.getUid());
				socialEventContent.put("wid", socialEvent.getWid());
				socialEventContent.put("name", socialEvent.getName());
				// Gender is optional; a null gender leaves the key out rather than failing on
				// ordinal().
				if (socialEvent.getGender() != null) {
					socialEventContent.put("gender", socialEvent.getGender().ordinal());
				}
				Context ctx = this.context;
				DataLevel level = DataLevel.L5;
				// The shared DataChecker is created lazily before its instance is used.
				if(DataChecker.instance == null)
					DataChecker.init(ctx);
				String appKey = LogUtil2.getAppKey(ctx);
				DataChecker.instance.record(ctx, appKey, "social", socialEventContent, level);
				if(level == DataLevel.L9)
					LogUtil2.upload(ctx, true);
				else
					DataChecker.flush(ctx);
				// In debug mode with a network, an extra immediate upload is tried; its failure is
				// only logged at debug level and does not reach the outer error handling.
				if(SdkConfig2.isDebugMode(this.context) && LogUtil2.isNetworkAvailable(this.context)) {
					try {
						LogUtil2.upload(this.context, true);
					} catch(Throwable e) {
						LogUtil2.logDebug("QHStatAgent", "fail to post socialEventContent");
					}
				}
			}
		}
		catch(Throwable e) {
			if(LogUtil2.isLogEnabled(ConfigStore2.getAppContext(), 2))
				StatAgent.onErrorWithLevel(this.context, LogUtil2.getStackTrace(e), "dcsdk");
			LogUtil2.logError("QHStatAgent", "Exception occurred in onSocialEvent()", e);
		}
	}
}
