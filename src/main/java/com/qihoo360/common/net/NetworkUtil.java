package com.qihoo360.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity state from the ConnectivityManager.
 */
public class NetworkUtil {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE_2G = 2;
    public static final int TYPE_MOBILE_3G = 3;
    public static final int TYPE_MOBILE_4G = 4;

    private static NetworkInfo activeInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when some network is connected. */
    public static boolean isConnected(Context ctx) {
        NetworkInfo info = activeInfo(ctx);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context ctx) {
        NetworkInfo info = activeInfo(ctx);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The kind of the connected network: TYPE_NONE, TYPE_WIFI, or for mobile data its generation
     * (TYPE_MOBILE_2G, _3G, _4G) from the network subtype.
     */
    public static int getConnectionType(Context ctx) {
        NetworkInfo info = activeInfo(ctx);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_MOBILE_4G;
            default:
                return TYPE_MOBILE_3G;
        }
    }
}
