package com.qihoo.sdk.report.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One runtime receiver for the connectivity broadcast that tells every registered listener.
 */
public final class NetworkMonitor {
    /** Told (connected, network type) on each change. */
    public interface NetworkStateListener {
        void onConnectivityChanged(boolean isConnected, int connectivityType);

        /** The screen came on; the network state is passed as for a change. */
        void onScreenOn(boolean isConnected, int connectivityType);

        void onScreenOff();
    }

    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private static final List<NetworkStateListener> stateListeners = new CopyOnWriteArrayList<NetworkStateListener>();
    /** The Application the receivers are registered on; a new one (a new process) starts afresh. */
    private static volatile Context registered = null;

    private NetworkMonitor() {
    }

    public static synchronized void initNetworkMonitor(Context context) {
        Context app = ConfigStore.getAppContext(context);
        if (registered == app) {
            return;
        }
        try {
            listeners.clear();
            stateListeners.clear();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    notifyListeners(ctx);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screen.addAction(Intent.ACTION_SCREEN_OFF);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    notifyScreen(ctx, Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
                }
            }, screen);
            registered = app;
        } catch (Throwable e) {
            LogUtil2.logError("NetworkMonitor", "init", e);
        }
    }

    public static void register(Context context, NetworkListener listener) {
        initNetworkMonitor(context);
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void registerListener(Context context, NetworkStateListener listener) {
        initNetworkMonitor(context);
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    static void notifyScreen(Context context, boolean on) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
        }
        for (NetworkStateListener l : stateListeners) {
            try {
                if (on) {
                    l.onScreenOn(info != null && info.isConnected(), info == null ? -1 : info.getType());
                } else {
                    l.onScreenOff();
                }
            } catch (Throwable e) {
                LogUtil2.logError("NetworkMonitor", "screen", e);
            }
        }
    }

    static void notifyListeners(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
        }
        boolean connected = info != null && info.isConnected();
        String name = info == null ? "" : info.getTypeName();
        NetworkInfo.State state = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
        int type = info == null ? -1 : info.getType();
        for (NetworkListener l : listeners) {
            try {
                l.onChange(connected, name, state);
            } catch (Throwable e) {
                LogUtil2.logError("NetworkMonitor", "onChange", e);
            }
        }
        for (NetworkStateListener l : stateListeners) {
            try {
                l.onConnectivityChanged(connected, type);
            } catch (Throwable e) {
                LogUtil2.logError("NetworkMonitor", "onConnectivityChanged", e);
            }
        }
    }
}
