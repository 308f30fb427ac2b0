package com.qihoo.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHStatAgent;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON records of events and errors.
 */
public final class EventBuilder {
    private EventBuilder() {
    }

    /**
     * An event: time, key, label, acc (count or status), "seg" (the map plus the super properties
     * it does not already hold; left out when empty), network type, session id, a random 0..99
     * "$r", the process/thread "pti", the A/B case "abt"/"ab" when given and the A/B test of the
     * event (testId, planId, isTest).
     */
    public static JSONObject build(Context context, String key, String label, Map segment, int acc, String abt, AbTestTag ab, long timeMillis) throws JSONException {
        JSONObject eventInfo = new JSONObject();
        eventInfo.put("time", timeMillis);
        eventInfo.put("key", key);
        eventInfo.put("label", label);
        eventInfo.put("acc", acc);
        JSONObject segObj = new JSONObject();
        if (segment != null) {
            for (Object segKey : segment.keySet()) {
                segObj.put(String.valueOf(segKey), segment.get(segKey));
            }
        }
        JSONObject superProps = LogUtil2.getSuperProperties(context);
        Iterator it = superProps.keys();
        while (it.hasNext()) {
            String k = (String) it.next();
            if (!segObj.has(k)) {
                segObj.put(k, superProps.get(k));
            }
        }
        if (segObj.length() > 0) {
            eventInfo.put("seg", segObj);
        }
        JsonUtil.putSafe(eventInfo, "ne", Integer.valueOf(LogUtil2.getNetworkType(context)));
        JsonUtil.putSafe(eventInfo, "session", SessionStore.getSessionId(context));
        JsonUtil.putSafe(eventInfo, "$r", Integer.valueOf(new Random().nextInt(100)));
        JsonUtil.putSafe(eventInfo, "pti", android.os.Process.myPid() + "_" + android.os.Process.myTid());
        if (!TextUtils.isEmpty(abt)) {
            JsonUtil.putSafe(eventInfo, "abt", abt);
            JsonUtil.putSafe(eventInfo, "ab", ab == null ? null : ab.name());
        }
        addAbTest(context, eventInfo, key);
        return eventInfo;
    }

    private static void addAbTest(Context context, JSONObject eventInfo, String eventId) {
        try {
            if (QHStatAgent.qhABTestAPI == null) {
                return;
            }
            String test = QHStatAgent.qhABTestAPI.getTestByEvent(context, eventId);
            if (TextUtils.isEmpty(test)) {
                return;
            }
            JSONObject tag = new JSONObject(test);
            String testId = tag.optString("testId");
            String planId = tag.optString("planId");
            if (!TextUtils.isEmpty(testId) && !TextUtils.isEmpty(planId)) {
                JsonUtil.putSafe(eventInfo, "testId", testId);
                JsonUtil.putSafe(eventInfo, "planId", planId);
                if (tag.optBoolean("isTest", false)) {
                    JsonUtil.putSafe(eventInfo, "isTest", Integer.valueOf(1));
                }
            }
        } catch (Throwable e) {
            LogUtil2.logError("JSON", "", e);
        }
    }

    /**
     * An error: the text URL-encoded as "stacktrace", time, category as "level", the activity and
     * the app version.
     */
    public static JSONObject buildError(String error, String category, String activity, long timeMillis, String appVersion) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stacktrace", URLEncoder.encode(String.valueOf(error), "utf-8"));
            obj.put("time", timeMillis);
            obj.put("level", category);
            obj.put("activity", activity);
            JsonUtil.putSafe(obj, "vn", appVersion);
        } catch (Throwable e) {
            LogUtil2.logError("JSON", "", e);
        }
        return obj;
    }
}
