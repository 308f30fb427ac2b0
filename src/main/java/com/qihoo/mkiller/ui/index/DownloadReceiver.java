/*
 * Receives progress reports from the DownloadService started by startDownload, on the handler
 * passed in. Only result code 8344 is handled: it logs the bundle's progress value, or an error
 * when the key is missing.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import unnamed.AppLog;

class DownloadReceiver extends ResultReceiver {
    final MainFragment fragment;

    public DownloadReceiver(MainFragment fragment, Handler handler) {
        super(handler);

        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        if (resultCode == 8344) {
            if (!resultData.containsKey("progress")) {
                AppLog.error(MainFragment.getLogTag(), "has no progress in the result.");
            } else {
                AppLog.info("shine",
                        "progress = " + resultData.getInt("progress"));
            }
        }
    }
}
