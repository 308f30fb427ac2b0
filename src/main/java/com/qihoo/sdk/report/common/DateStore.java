package com.qihoo.sdk.report.common;

import android.content.Context;

import java.util.TimeZone;

/**
 * Remembers when something last happened (day and time), in the preferences file "qh_sdk_dates".
 */
public final class DateStore {
    public enum DateKey {
        StartDate,
        LastSendDate,
        SurvivalSendDate,
        SurvivalSendTime
    }

    private DateStore() {
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
    }

    /** Stores today's day and the current time under the key. */
    public static void markDate(Context context, String key) {
        SharedPrefsUtil.putLong3(context, "qh_sdk_dates", key + "_day", today());
        SharedPrefsUtil.putLong3(context, "qh_sdk_dates", key + "_time", System.currentTimeMillis());
    }

    /** True when the key was never marked or was marked on another day. */
    public static boolean isDateChanged(Context context, String key) {
        return SharedPrefsUtil.getLong3(context, "qh_sdk_dates", key + "_day") != today();
    }

    /** True when at least intervalMillis passed since the key was marked (or it never was). */
    public static boolean isIntervalPassed(Context context, String key, long intervalMillis) {
        long last = SharedPrefsUtil.getLong3(context, "qh_sdk_dates", key + "_time");
        return Math.abs(System.currentTimeMillis() - last) >= intervalMillis;
    }

    /** Forgets the key's day and time. */
    public static void remove(Context context, String key) {
        ConfigStore.getAppContext(context).getSharedPreferences("qh_sdk_dates", Context.MODE_PRIVATE).edit()
                .remove(key + "_day").remove(key + "_time").commit();
    }

    /** remove, with any failure ignored. */
    public static void removeQuietly(Context context, String key) {
        try {
            remove(context, key);
        } catch (Throwable e) {
        }
    }
}
