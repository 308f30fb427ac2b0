package com.qihoo.mkiller.engine;

import android.content.Context;

import _360Security.EngineManager;

import java.util.List;

/**
 * Sends scanned samples to the cloud through an engine host of its own, which runs the sample
 * engine (type 7) on its upload thread. destroy stops pending uploads and frees the host.
 */
public class Upload {
    private static Upload sInstance;
    private final EngineManager manager;

    private Upload(Context context) {
        this.manager = new EngineManager(context.getApplicationContext(), new Integer[]{7});
    }

    public static synchronized Upload getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Upload(context);
        }
        return sInstance;
    }

    /** Queues the files of these ScanResults for upload; returns at once. */
    public void scan(List results) {
        this.manager.notifier.upload(results);
    }

    public void destroy() {
        synchronized (Upload.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        this.manager.notifier.stop();
    }
}
