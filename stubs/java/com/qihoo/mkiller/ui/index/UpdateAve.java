package com.qihoo.mkiller.ui.index;

import android.content.Context;

/**
 * Stand-in for the app's UpdateAve (src/main/java/.../UpdateAve.java, kept out of the build): that class
 * loads the native scan libraries (qvmwrapper-jni, cloudscan-jni), which can't be had on this host.
 * It keeps the same entry points and loads nothing; the AVE database has no update to report.
 */
public class UpdateAve {

    private static Context mContext;
    private static UpdateAve singleton;

    private UpdateAve() {
    }

    public static UpdateAve getInstance(Context context) {
        if (singleton == null) {
            mContext = context;
            singleton = new UpdateAve();
        }
        return singleton;
    }

    public void getUsingAveVersion() {
    }
}
