/*
 * Keeps a singleton registry that maps app keys to test listeners and manages two broadcast
 * receivers registered on the application context. One receiver, for update actions, is created
 * when the first listener arrives and removed when the last one leaves. The other, for completed
 * actions, is registered at most once. Each action name is the package name plus a suffix, and
 * sendUpdateCompleted sends its broadcast only to this package.
 */
package com.qihoo.sdk.report.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AbTestReceiverManager {
    static final AbTestReceiverManager instance = new AbTestReceiverManager();
    /**
     * Read directly by AbTestBroadcastReceiver.onReceive; it is changed only inside the
     * synchronized registerListener.
     */
    Map listeners = new HashMap<String, ABTestListener>();
    private List pendingItems = new ArrayList<>();

    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver completedReceiver;

    /**
     * For example, package "com.example.app" with ".TEST_UPDATED" gives
     * "com.example.app.TEST_UPDATED".
     */
    static String buildAction(final Context context, final String action) {
        return context.getPackageName() + action;
    }

    final synchronized void registerListener(final String appKey, final ABTestListener listener) {
        // Registration uses the stored application context, so this fails with only a log entry
        // until that context is set.
        final Context context = ABTestInstance.appContext;
        if (context == null) {
            Logger.error("context is null.", new Throwable());
            return;
        }

        // Passing a null listener removes the listener of that app key; the single shared update
        // receiver is unregistered only once no listeners remain in the map.
        if (listener == null) {
            // unregister
            listeners.remove(appKey);
            if (updateReceiver != null && listeners.isEmpty()) {
                context.unregisterReceiver(updateReceiver);
                updateReceiver = null;
            }
        } else {
            // A single update receiver serves all app keys; later listeners only add map entries.
            if (updateReceiver == null) {
                final BroadcastReceiver receiver = new AbTestBroadcastReceiver();
                final IntentFilter filter = new IntentFilter();
                filter.addAction(buildAction(context, ".TEST_UPDATED"));
                updateReceiver = receiver;
                registerAppReceiver(context, receiver, filter);
            }
            // A second listener for the same app key replaces the first.
            listeners.put(appKey, listener);
        }
    }

    /**
     * Guarded by completedReceiver, so repeated calls register no more than one receiver. The
     * receiver is never unregistered here.
     */
    final synchronized void registerCompletedReceiver(final Context context) {
        if (context == null) {
            Logger.error("context is null.", new Throwable());
            return;
        }
        if (completedReceiver == null) {
            final BroadcastReceiver receiver = new AbTestBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(buildAction(context, ".TEST_UPDATED_COMPLETED"));
            completedReceiver = receiver;

            registerAppReceiver(context, receiver, filter);
        }
    }

    private static void registerAppReceiver(final Context context, final BroadcastReceiver receiver,
            final IntentFilter filter) {
        // From API 33 the export flag can be passed, so the receivers are registered as not
        // exported and take only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void sendUpdateCompleted(Context context, final String app_key) {
        Logger.debug("sendTestUpdateCompleted");
        Intent intent = new Intent(buildAction(context, ".TEST_UPDATED_COMPLETED"));
        intent.putExtra("appKey", app_key);
        // Setting the package restricts delivery to receivers within this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
