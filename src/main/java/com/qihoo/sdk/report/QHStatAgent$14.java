/*
 * Reacts to connectivity and screen-on events by refreshing the session and, outside manual and
 * safe mode, deciding whether to send a survival feedback report. onConnectivityChanged and
 * onScreenOn both hand their availability flag and network class to handleNetworkState; screen-off
 * is ignored. context is used for the session refresh, and callerContext for the mode checks and
 * sending.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.NetworkStateListener;
import com.qihoo.sdk.report.common.SessionStore;

final class QHStatAgent$14 implements NetworkStateListener {
    final Context context;
    final Context callerContext;

    QHStatAgent$14(Context context, Context callerContext) {
        this.context = context;
        this.callerContext = callerContext;
    }

    @Override
    public final void onScreenOff() {
    }

    @Override
    public final void onConnectivityChanged(boolean z, int i) {
        LogUtil2.logDebug("survivalFeedback", "onConnectivityChanged:networkIsAvailable=" + z + ",networkClass=" + i);
        handleNetworkState(z, i);
    }

    @Override
    public final void onScreenOn(boolean z, int i) {
        LogUtil2.logDebug("survivalFeedback", "onScreenOn:networkIsAvailable=" + z + ",networkClass=" + i);
        handleNetworkState(z, i);
    }

    /**
     * The availability flag is only logged; it plays no part in deciding whether to send.
     */
    private void handleNetworkState(boolean z, int i) {
        LogUtil2.logDebug("survivalFeedback", "当前网络名称：" + i + ",networkIsAvailable:" + z);
        try {
            // The session is refreshed before the mode check, so it happens even in manual or safe
            // mode.
            SessionStore.refreshSession(this.context, QHStatAgent.sessionTimeout);
            if (QHConfig.isManualMode(this.callerContext) || QHConfig.isSafeModel(this.callerContext)) {
                return;
            }
            if (QHConfig.isDebugMode(this.callerContext)) {
                LogUtil2.logDebug("survivalFeedback", "当前开启了调试模式");
                QHStatAgent.sendSurvivalFeedback(this.callerContext);
            } else if (i == -101) {
                if (!QHStatAgent.hasReported(this.callerContext)) {
                    QHStatAgent.sendSurvivalFeedback(this.callerContext);
                }
            } else if (QHStatAgent.isSessionExpired(this.callerContext) || !QHStatAgent.hasReported(this.callerContext)) {
                QHStatAgent.sendSurvivalFeedback(this.callerContext);
            }
        } catch (Throwable th) {
            LogUtil2.logThrowable("QHStatAgent", "", th);
        }
    }
}
