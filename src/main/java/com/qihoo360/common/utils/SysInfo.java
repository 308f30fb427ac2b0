package com.qihoo360.common.utils;

import android.content.Context;
import android.os.Build;

import com.qihoo.mkiller.util.SysUtil;

import java.util.Locale;

/**
 * Device facts the engines and reports send along.
 */
public class SysInfo {

    /** The device's id (see SysUtil.getDeviceId). */
    public static String getHwUUID(Context context) {
        return SysUtil.getDeviceId(context);
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /** The API level as text, such as "28". */
    public static String getSDK(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The Android release, such as "9". */
    public static String getOSVer(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The user's locale, such as "zh_CN". */
    public static String getLang(Context context) {
        return Locale.getDefault().toString();
    }

    /** The Wi-Fi MAC address as 12 lowercase hex digits, or null. */
    public static String getMacAddress(Context context) {
        return SysUtil.getMacAddress(context);
    }

    /** The hardware serial number in lowercase, or null. */
    public static String getSerial(Context context) {
        return SysUtil.getSerial();
    }
}
