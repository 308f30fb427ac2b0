/*
 * Restarts test fetching when conditions allow. When the network becomes available, or the screen
 * turns on while connected, it asks the manager's updater for an immediate update using the
 * current beta label and the manager's config. Events while offline do nothing.
 */
package com.qihoo.sdk.report.abtest;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.NetworkMonitor;

/*package*/ final class ConnectivityListener implements NetworkMonitor.NetworkStateListener {

    final ABTestManager manager;

    /*package*/ ConnectivityListener(ABTestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConnectivityChanged(boolean isConnected, int connectivityType) {
        Logger.debugFormat(null,"targeted onConnectivityChanged,networkIsAvailable:%s", isConnected);
        if (isConnected) {
            String label = ConfigStore.betaUpdateTest;
            // Always passes true here, the same value `ABTestManager` passes when the cached
            // labels are unchanged.
            manager.dataStore.updateTestNow(label, manager.config, true);
        }
    }

    @Override
    public final void onScreenOn(boolean isConnected, int connectivityType) {
        Logger.debugFormat(null,"targeted onScreenOn,networkIsAvailable:%s", isConnected);
        if (isConnected) {
            String label = ConfigStore.betaUpdateTest;
            // Same update path as the connectivity callback above.
            manager.dataStore.updateTestNow(label, manager.config, true);
        }
    }

    @Override
    public final void onScreenOff() {

    }
}
