/*
 * Builds the JSON objects for log, fs header, event and session records. Most builders catch and
 * log any failure and return whatever they filled so far. buildEventJson instead lets
 * JSONException from its direct puts reach the caller, then adds A/B test details through
 * addAbTest, which swallows its own errors.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportJsonBuilder {
    public static JSONObject buildLogJson(String pageName, String log, String logName, long timeStamp, String appVersion) {
        JSONObject obj = new JSONObject();
        try {
            // The first argument is URL-encoded as UTF-8 and stored under stacktrace, so a space
            // becomes +.
            obj.put("stacktrace", URLEncoder.encode(pageName, "utf-8"));
            obj.put("time", timeStamp);
            obj.put("level", log);
            obj.put("activity", logName);
            JsonUtils.putSafely(obj, "vn", (Object) appVersion);
        } catch (JSONException e) {
            LogUtil2.logError("JSON", "JSON", e);
        } catch (UnsupportedEncodingException e2) {
            LogUtil2.logError("JSON", "Unsupported", e2);
        } catch (Throwable e3) {
            LogUtil2.logError("JSON", "", e3);
        }
        // Returned even after a failure, holding only the keys put before it.
        return obj;
    }

    public static JSONObject buildFsJson(Context context, long fs) {
        // The header comes from EventLogger with the context's header parameters; fs is added to
        // it, and it is wrapped with type 2.
        JSONObject header = EventLogger.buildHeader(context, LogUtil2.getHeaderParam(context));
        JSONObject content = new JSONObject();
        try {
            JsonUtils.putSafely(header, "fs", Long.valueOf(fs));
            content.put("header", header);
            content.put("type", 2);
        } catch (Throwable e) {
            LogUtil2.logError("JSON", "", e);
        }
        return content;
    }

    public static JSONObject buildEventJson(Context context, String key, String label, Map segment, int acc, String abt, AbTestTag ab, long timeMillis) throws JSONException {
        JSONObject eventInfo = new JSONObject();
        eventInfo.put("time", timeMillis);
        eventInfo.put("key", key);
        eventInfo.put("label", label);
        eventInfo.put("acc", acc);
        if (segment != null) {
            // An empty or null segment map leaves seg out entirely rather than writing an empty
            // object.
            if (segment.size() > 0) {
                JSONObject segObj = new JSONObject();
                for (String segKey : (Set<String>) segment.keySet()) {
                    segObj.put(segKey, segment.get(segKey));
                }
                eventInfo.put("seg", segObj);
            }
        }
        int ne = LogUtil2.getNetworkType(context);
        JsonUtils.putSafely(eventInfo, "ne", Integer.valueOf(ne));
        JsonUtils.putSafely(eventInfo, "session", (Object) SessionTimer.getSessionId(context));
        // A fresh random value from 0 to 99 for each event.
        JsonUtils.putSafely(eventInfo, "$r", Integer.valueOf(new Random().nextInt(100)));
        // Process name, process id and thread id joined by underscores, such as name_1234_1240.
        JsonUtils.putSafely(eventInfo, "pti", (Object) (LogUtil2.getProcessName(android.os.Process.myPid()) + "_" + android.os.Process.myPid() + "_" + android.os.Process.myTid()));
        // abt and ab are added together, and only when abt is non-empty.
        if (!TextUtils.isEmpty(abt)) {
            JsonUtils.putSafely(eventInfo, "abt", (Object) abt);
            JsonUtils.putSafely(eventInfo, "ab", ab);
        }
        addAbTest(context, eventInfo, key);
        return eventInfo;
    }

    private static void addAbTest(Context context, JSONObject eventInfo, String eventID) {
        try {
            if (StatAgent.configManager == null) {
                LogUtil2.logWarn("JSON", "qhABTestAPI is null return ");
                return;
            }
            // The config manager returns a JSON string for this event id; a missing manager or an
            // empty string adds nothing.
            String abTestTag = StatAgent.configManager.getTestInfo(context, eventID);
            if (!TextUtils.isEmpty(abTestTag)) {
                String testId;
                String planId;
                boolean isTest;
                JSONObject qhABTestTag = new JSONObject(abTestTag);
                testId = qhABTestTag.optString("testId");
                planId = qhABTestTag.optString("planId");
                isTest = qhABTestTag.optBoolean("isTest", false);
                // testId and planId are added only when both are non-empty, and isTest is added
                // only when true, as 1.
                if (!(TextUtils.isEmpty(testId) || TextUtils.isEmpty(planId))) {
                    JsonUtils.putSafely(eventInfo, "testId", (Object) testId);
                    JsonUtils.putSafely(eventInfo, "planId", (Object) planId);
                    if (isTest) {
                        JsonUtils.putSafely(eventInfo, "isTest", Integer.valueOf(1));
                    }
                }
            }
        } catch (Throwable e) {
            // Malformed JSON from the manager ends here, leaving the event without test fields.
            LogUtil2.logError("JSON", "", e);
        }
    }

    public static JSONObject buildSessionJson(String activities, long startTime, long endTime, long duration, String label, String abt, AbTestTag ab) {
        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("start_millis", startTime);
            sessionInfo.put("end_millis", endTime);
            sessionInfo.put("duration", duration);
            sessionInfo.put("activities", activities);
            sessionInfo.put("label", label);
            if (!TextUtils.isEmpty(abt)) {
                JsonUtils.putSafely(sessionInfo, "abt", (Object) abt);
                // ab is stored as its name() text, whereas buildEventJson stores the object
                // itself.
                JsonUtils.putSafely(sessionInfo, "ab", (Object) ab.name());
            }
        } catch (Throwable e) {
            // Any failure is logged, and the session object is returned as filled so far.
            LogUtil2.logError("JSON", "", e);
        }
        return sessionInfo;
    }
}
