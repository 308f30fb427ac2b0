package com.qihoo.sdk.report.common;

import android.net.NetworkInfo;

/**
 * Told by NetworkMonitor on each connectivity broadcast: whether a network is connected, the
 * network's type name and its state.
 */
public interface NetworkListener {
    void onChange(boolean connect, String state, NetworkInfo.State type);
}
