/*
 * Watches a path and makes QHDevice refresh its store when the shared cache file is moved into
 * place. Every event is logged, and any throwable from the handler is logged and swallowed so the
 * observer keeps running.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.FileObserver;

import androidx.annotation.Nullable;

public class CacheFileObserver extends FileObserver {

    private Context context;

    CacheFileObserver(Context context, String path) {
        super(path);
        this.context = context;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        try {
            QHDeviceHelper.logDebug("QHFileObserver","onEvent: event: " + event + " path: " + path, null);
            // DeviceFileUtils.writeFile fills a _temp file and then renames it, so a finished
            // cache write arrives as MOVED_TO with the bare name rather than as a modify event.
            if ("dc_cache_file".equals(path) && event == FileObserver.MOVED_TO) {
                QHDevice.refreshStore(context);
            }
        } catch (Throwable e) {
            QHDeviceHelper.logDebug("QHFileObserver","onEvent", e);
        }
    }
}
