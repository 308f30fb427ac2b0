package com.qihoo.mkiller.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build-wide switches and the channel id (cid) of this build.
 */
public class AppEnv {

    /** Whether Qlog writes its log file. Off in release builds. */
    public static final boolean ENABLE_LOG = false;

    /** The manifest meta-data entry that holds the channel id. */
    public static final String META_CID = "cid";

    /** Channel id when the manifest names none. */
    public static final int DEFAULT_CID = 0;

    private static Integer sCid = null;

    /**
     * The channel id this build was published under, read once from the application's meta-data
     * entry "cid" (an integer, or a string of digits); DEFAULT_CID when it is missing or unreadable.
     */
    public static synchronized int getCid(Context context) {
        if (sCid != null) {
            return sCid;
        }
        int cid = DEFAULT_CID;
        boolean known = false;
        if (context != null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                if (meta != null && meta.containsKey(META_CID)) {
                    Object value = meta.get(META_CID);
                    if (value instanceof Integer) {
                        cid = (Integer) value;
                    } else if (value != null) {
                        cid = Integer.parseInt(value.toString().trim());
                    }
                }
                known = true;
            } catch (Exception e) {
                cid = DEFAULT_CID;
            }
        }
        if (known) {
            sCid = cid;
        }
        return cid;
    }
}
