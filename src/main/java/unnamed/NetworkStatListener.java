/*
 * Reacts to connectivity changes and screen-on events only when the network is available. It first
 * tries to send pending statistics and then fires UploadTrigger, so an upload attempt follows
 * every available-network event.
 */
package unnamed;

import android.content.Context;

final class NetworkStatListener implements NetworkChangeListener2 {
	final Context context;
	
	NetworkStatListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
		LogUtil2.debug("QHStatAgent", "onConnectivityChanged:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
		if (networkIsAvailable) {
			sendStatsIfDue();
			UploadTrigger.trigger(context, false);
		}
	}
	
	@Override
	public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
		LogUtil2.debug("QHStatAgent", "onScreenOn:" + "networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
		if (networkIsAvailable) {
			sendStatsIfDue();
			UploadTrigger.trigger(context, false);
		}
	}
	
	@Override
	public final void onBackground() {
	}
	
	/**
	 * Acts only after a StartDate has been recorded. With a LastSendDate it sends queued data if
	 * any exists. Without one, it sends at once only after an earlier upload failure.
	 */
	private void sendStatsIfDue() {
		if (StatPrefs.hasDate(context, ControlTimeKey.StartDate.name())) {
			SessionTimer.update(context, StatAgent.sessionStartTime);
			if (StatPrefs.hasDate(context, ControlTimeKey.LastSendDate.name())) {
				try {
					// The one-second sleep blocks whichever thread delivered the callback.
					Thread.sleep(1000);
					if (!DataChecker.isEmpty(context)) {
						LogUtil2.debug("QHStatAgent", "has data, starting...");
						LogUtil2.sendData(context, false);
					}
				} catch (Throwable t) {
				}
			} else {
				if (StatAgent.uploadFailed) {
					LogUtil2.debug("QHStatAgent", "立即上报");
					// 避免重复进入发送
					if (!StatAgent.reportingEnabled) {
						StatAgent.reportingEnabled = true;
						LogUtil2.sendData(context, true);
						StatAgent.reportingEnabled = false;
					}
					
				}
			}
		}
	}
	
}
