package com.qihoo.mkiller.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.env.SharedPrefConst;

import java.util.ArrayList;

/**
 * Odd helpers: removable storage paths and the scan-engine settings as one number.
 */
public class MiscUtil {

    /** Bit of getAvStatus: cloud scanning of viruses is on. */
    public static final int AV_CLOUD_SCAN = 1;
    /** Bit of getAvStatus: the cloud plan (upload of unknown samples) is on. */
    public static final int AV_CLOUD_PLAN = 2;

    /**
     * The roots of the removable storage volumes (SD cards): every secondary volume, and the
     * primary one too when it is removable. Empty when there is none.
     */
    public static ArrayList<String> getExternalSDPath(Context ctx) {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> roots = Utils.getVolumeRoots(ctx);
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                result.add(roots.get(i));
            } else if (Build.VERSION.SDK_INT >= 9 && Environment.isExternalStorageRemovable()) {
                result.add(roots.get(i));
            }
        }
        return result;
    }

    /**
     * Which scan engines the user has on, as bits: AV_CLOUD_SCAN ("setting_auto_scan_virus") and
     * AV_CLOUD_PLAN ("setting_cloud_plan"), read with the defaults the scan uses.
     */
    public static int getAvStatus() {
        int status = 0;
        DefaultSharedPrefWrapper prefs = DefaultSharedPrefWrapper.get();
        if (prefs.getBoolean(SharedPrefConst.SETTING_CLOUD_SCAN_VIRUS, SharedPrefConst.SETTING_CLOUD_SCAN_VIRUS_DEFAULT)) {
            status |= AV_CLOUD_SCAN;
        }
        if (prefs.getBoolean(SharedPrefConst.SETTING_CLOUD_PLAN, SharedPrefConst.SETTING_CLOUD_PLAN_DEFAULT)) {
            status |= AV_CLOUD_PLAN;
        }
        return status;
    }
}
