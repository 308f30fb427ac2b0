/*
 * Receives the app's own A/B test broadcasts and acts on them by action. The intent's appKey extra
 * selects a listener from the map shared through AbTestReceiverManager.instance. An update action
 * calls that listener, and a completed action sets a per-app-key preference flag.
 */
package com.qihoo.sdk.report.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AbTestBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			Logger.debug("received intent:" + intent.toString());

			final String appKey = intent.getStringExtra("appKey");
			final ABTestListener listener = appKey == null ? null
					: (ABTestListener) AbTestReceiverManager.instance.listeners.get(appKey);
			// A completed broadcast also needs a registered listener for its app key; without one,
			// the flag is not set.
			if (listener == null)
				return;

			if(intent.getAction() == null)
				return;

			Logger.debug("onReceive: action: " + intent.getAction());
			// Actions are compared as the package name plus a suffix, built the same way as when
			// the receivers were registered.
			if (intent.getAction().equals(AbTestReceiverManager.buildAction(context, ".TEST_UPDATED"))) {
				listener.onTestsUpdated();

			}else if(intent.getAction().equals(AbTestReceiverManager.buildAction(context, ".TEST_UPDATED_COMPLETED"))) {
				// The flag only goes from false to true, so repeated completed broadcasts cause no
				// further writes.
				if (!AbTestSpUtil.getBoolean2(context,appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
					AbTestSpUtil.putValue(context,appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
				}
			}

		} catch (final Throwable e) {
			// Any failure, such as a listener of the wrong type, is only logged, so onReceive does
			// not throw.
			Logger.error("error ABTestListenerBroadcastReceiver onReceive", e);
		}
	}
}
