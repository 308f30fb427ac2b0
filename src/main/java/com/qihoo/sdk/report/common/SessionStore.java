package com.qihoo.sdk.report.common;

import android.content.Context;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Session bookkeeping in the preferences file "QH_SDK_sessionID": the current session id, the last
 * activity and pause times, page durations and the session counts the header carries
 * (TotalSession, TodaySession).
 */
public final class SessionStore {
    static final String FILE = "QH_SDK_sessionID";
    /** A resume within this time after the last pause or activity continues the session. */
    static final long SESSION_GAP = 30 * 1000L;

    private SessionStore() {
    }

    public static synchronized void updateLastActive(Context context, long sessionStartTime) {
        SharedPrefsUtil.putLong3(context, FILE, "LastActive", System.currentTimeMillis());
        if (sessionStartTime > 0) {
            SharedPrefsUtil.putLong3(context, FILE, "SessionStart", sessionStartTime);
        }
    }

    public static synchronized void saveDuration(Context context, String activityName, long duration, long endTime) {
        SharedPrefsUtil.putLong3(context, FILE, "LastPause", endTime);
        SharedPrefsUtil.putLong3(context, FILE, "LastActive", endTime);
        SharedPrefsUtil.putLong3(context, FILE, "Duration", SharedPrefsUtil.getLong3(context, FILE, "Duration") + duration);
        SharedPrefsUtil.putString3(context, FILE, "LastActivity", activityName);
    }

    /**
     * A resume at startTime opens a new session when none exists or the app was inactive longer
     * than the session gap. A new session gets a new id and raises the session counts.
     */
    public static synchronized Boolean isNewSession(Context context, long startTime) {
        String id = SharedPrefsUtil.getString3(context, FILE, "SessionId");
        long last = Math.max(SharedPrefsUtil.getLong3(context, FILE, "LastPause"), SharedPrefsUtil.getLong3(context, FILE, "LastActive"));
        boolean isNew = id == null || last <= 0 || startTime - last > SESSION_GAP;
        if (isNew) {
            SharedPrefsUtil.putString3(context, FILE, "SessionId", UUID.randomUUID().toString());
            SharedPrefsUtil.putLong3(context, FILE, "SessionStart", startTime);
            SharedPrefsUtil.putLong3(context, FILE, "Duration", 0L);
            SharedPrefsUtil.putLong3(context, FILE, "TotalSession", SharedPrefsUtil.getLong3(context, FILE, "TotalSession") + 1);
            long day = (startTime + TimeZone.getDefault().getOffset(startTime)) / 86400000L;
            long today = SharedPrefsUtil.getLong3(context, FILE, "TodaySessionDay") == day ? SharedPrefsUtil.getLong3(context, FILE, "TodaySession") : 0L;
            SharedPrefsUtil.putLong3(context, FILE, "TodaySessionDay", day);
            SharedPrefsUtil.putLong3(context, FILE, "TodaySession", today + 1);
        }
        SharedPrefsUtil.putLong3(context, FILE, "LastActive", startTime);
        return Boolean.valueOf(isNew);
    }

    public static synchronized String getSessionId(Context context) {
        return SharedPrefsUtil.getString3(context, FILE, "SessionId");
    }
}
