package com.qihoo.mkiller.engine;

import android.content.Context;

import _360Security.EngineManager;

import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.io.IOException;
import java.util.Collections;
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

    /**
     * Uploads the files of these ScanResults through the sample engine and returns when the job
     * has run (each job is cancelled after the upload timeout), so destroy right afterwards does
     * not cut it off. Each result's fileInfo.uploadSuccess tells whether the upload went through.
     */
    public void scan(List results) {
        this.manager.notifier.upload(results);
        try {
            while (!this.manager.notifier.isIdle()) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The one-file form of scan: the file at path, of FileInfo type fileType (InterceptUtil's
     * checkFileType gives 1 APK, 2 ELF, 6 sample). A file that can't be read is not sent.
     */
    public void upload(String path, int fileType) {
        try {
            scan(Collections.singletonList(new ScanResult(new FileInfo(path, fileType, 0))));
        } catch (IOException e) {
            Qlog.e("Upload", "", e);
        }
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
