/*
 * Records a custom event under the fixed ID __DC_PUSH__ with event type 1, once DataChecker and
 * CollectorInitializer are initialised and flag 16 is enabled. In multi-process, manual or safe
 * mode the event JSON is only saved locally at L5. Otherwise it is uploaded directly and saved
 * locally only if that upload fails and performance level 2 is not set. Errors are logged, and
 * when logging level 2 is on they are reported as dcsdk errors.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

final class CustomEventTask extends BaseTask {
	final Context context;
	final HashMap properties;
	final long time;
	final long type;

	CustomEventTask(Context context, HashMap properties, long time, long type) {
		super(true);
		this.context = context;
		this.properties = properties;
		this.time = time;
		this.type = type;
	}

	@Override
	public final void run() {
		try {
			// Initialisation happens before the flag check, so it runs even when custom events are
			// disabled.
			if (!DataChecker.isInitialized()) {
				DataChecker.init(this.context);
			}
			if (!CollectorInitializer.isInitialized()) {
				CollectorInitializer.init(this.context);
			}
			boolean customEventEnabled = ConfigStore2.getDataSendConfig(this.context).isEnabled(16);
			if (!customEventEnabled) {
				LogUtil2.logWarn("QHStatAgent", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
			} else {
				String eventID = "__DC_PUSH__";
				String eventName = null;

				HashMap propertyMap = this.properties;
				int eventType = 1;
				JSONObject eventJSON = null;
				JSONObject userJSON = null;
				long recordTime = this.time;

				JSONObject msj = ReportJsonBuilder.buildEventJson(this.context, eventID, eventName, propertyMap, eventType, eventJSON, userJSON, recordTime);
				//多进程模式
				if (SdkConfig2.isMultiProcessMode()) {
					DataChecker.saveEvent(this.context, msj, false, DataLevel.L5);
				} else {
					//手动发送
					if (SdkConfig2.isManualMode(this.context)) {
						DataChecker.saveEvent(this.context, msj, false, DataLevel.L5);
					} else if (SdkConfig2.isSafeMode(this.context)) {
						DataChecker.saveEvent(this.context, msj, false, DataLevel.L5);
					} else {
						// The last argument is 1 when type is 1 or 3 and 0 for any other type; for
						// example, type 2 gives 0.
						if (!StatAgent.uploadJsonEvent(this.context, "event", msj, !(type != 1L && type != 3L) ? 1L : 0)) {
							// A failed upload is cached only when performance level 2 is absent;
							// when that level is set, nothing more is done with the event here.
							if (!SdkConfig2.hasPerformanceLevel(2)) {
								LogUtil2.logDebug("QHStatAgent", "发送失败，加入本地缓存");
								DataChecker.saveEvent(this.context, msj, false, DataLevel.L5);
							}
						}
					}
				}
			}
		}
		catch(Throwable e) {
			if(LogUtil2.isLogEnabled(ConfigStore2.getAppContext(), 2)) {
				StatAgent.onErrorWithLevel(this.context, LogUtil2.getStackTrace(e), "dcsdk");
			}
			LogUtil2.logError("QHStatAgent", "", e);
		}
	}
}
