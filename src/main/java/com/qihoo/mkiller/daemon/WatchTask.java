/*
 * AsyncTask that calls the native startWatcher off the main thread and returns null.
 */
package com.qihoo.mkiller.daemon;

import android.os.AsyncTask;

import com.qihoo.mkiller.util.QNativeHelper;

class WatchTask extends AsyncTask <Integer, Integer, Integer> {
    final UninstallWatcher watcher;

    WatchTask(UninstallWatcher watcher) {
        super();
        this.watcher = watcher;
    }

    @Override
    protected Integer doInBackground(Integer... arg0) {
        QNativeHelper.getInstance().startWatcher();
        return null;
    }
}
