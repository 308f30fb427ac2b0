package com.qihoo.mkiller.util;

import android.content.Context;

import com.qihoo360.common.net.NetworkUtil;

/**
 * Network state for the screens.
 */
public class NetUtil {

    /** True when any network (Wi-Fi or mobile) is connected. */
    public static boolean isConnected(Context ctx) {
        return NetworkUtil.isConnected(ctx);
    }
}
