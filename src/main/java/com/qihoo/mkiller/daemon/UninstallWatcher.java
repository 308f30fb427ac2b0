/*
 * Starts the native uninstall watcher on a background AsyncTask; each call to watch builds a new
 * instance and stores the context on it.
 */
package com.qihoo.mkiller.daemon;

import android.content.Context;

public class UninstallWatcher {
    private static final String TAG = UninstallWatcher.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String WATCHER = "libwatch.so";
    private static final String WATCHER_PIE = "libwatchpie.so";
    private Context mContext;

    private void doWatch(Context ctx) {
        mContext = ctx;

        // Passed to the task as its argument, though WatchTask ignores its arguments.
        int daemonType = 0;

        WatchTask mWatchTask = new WatchTask(this);

        mWatchTask.execute(daemonType);
    }

    public static void watch(Context ctx) {
        UninstallWatcher watcher = new UninstallWatcher();
        watcher.doWatch(ctx);
    }

}
