/*
 * Reacts to connectivity changes and screen-on events by updating the session timer and possibly
 * starting the survival service; background events are ignored. Both active callbacks share one
 * decision path. The service never starts in manual or safe mode, and always starts in debug mode.
 * Otherwise the choice depends on the network class, foreground state and whether a report is due.
 */
package unnamed;

import android.content.Context;

final class SurvivalFeedbackListener implements NetworkChangeListener2 {
	final Context context,appContext;
	
	SurvivalFeedbackListener(Context context, Context appContext) {
		this.context = context;
		this.appContext = appContext;
	}
	
	@Override
	public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
		LogUtil2.debug("survivalFeedback", "onConnectivityChanged:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
		reportSurvivalFeedback(networkIsAvailable, networkClass);
	}
	
	@Override
	public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
		LogUtil2.debug("survivalFeedback", "onScreenOn:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
		reportSurvivalFeedback(networkIsAvailable, networkClass);
	}
	
	@Override
	public final void onBackground() {
	}
	
	/**
	 * The session timer is updated on every event, before the mode checks, so it advances even in
	 * manual or safe mode.
	 */
	private void reportSurvivalFeedback(boolean networkIsAvailable, int networkClass) {
		LogUtil2.debug("survivalFeedback", "当前网络名称：" + networkClass + ",networkIsAvailable:" + networkIsAvailable);
		try {
			SessionTimer.update(context, StatAgent.sessionStartTime);
			// 只有非手动模式和非安全模式下才启动service
			if (!SdkConfig2.isManualMode(appContext) && !SdkConfig2.isSafeMode(appContext)) {
				// 调试模式下直接启动
				if (SdkConfig2.isDebugMode(appContext)) {
					LogUtil2.debug("survivalFeedback", "当前开启了调试模式");
					StatAgent.startSurvivalService(appContext);
				} else {
					// For the networkClass value -101, only the background state matters. For any
					// other value, the service also starts while in the foreground if a report is
					// due.
					if (networkClass == -101) {
						// 非前台状态时启动
						if (!StatAgent.isForeground(appContext)) {
							StatAgent.startSurvivalService(appContext);
						}
					} else {
						// 需要上报或非前台状态时启动
						if (StatAgent.isReportDue(appContext) || !StatAgent.isForeground(appContext)) {
							StatAgent.startSurvivalService(appContext);
						}
					}
				}
			}
		} catch (Throwable t) {
			LogUtil2.debug("QHStatAgent", "", t);
		}
	}
	
}
