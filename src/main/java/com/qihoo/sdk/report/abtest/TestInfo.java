package com.qihoo.sdk.report.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One A/B test this device takes part in: its plan, the events it measures (metric) and the
 * variables the plan sets (vars).
 */
public class TestInfo implements Parcelable {
    public String testId;
    public String testName;
    public String planId;
    public int planIndex;
    public String planName;
    public String[] metric;
    public Map<String, Object> vars = new HashMap<String, Object>();
    public boolean isJoinTest;

    public TestInfo() {
    }

    public TestInfo(Parcel in) {
        testId = in.readString();
        testName = in.readString();
        planId = in.readString();
        planIndex = in.readInt();
        planName = in.readString();
        metric = in.createStringArray();
        vars = new HashMap<String, Object>();
        in.readMap(vars, TestInfo.class.getClassLoader());
        isJoinTest = in.readInt() != 0;
    }

    /** From a test of the server's list: testId, testName, planId, planIndex, planName, metric, vars. */
    public static TestInfo fromJson(JSONObject json) {
        TestInfo info = new TestInfo();
        info.testId = json.optString("testId", null);
        info.testName = json.optString("testName", null);
        info.planId = json.optString("planId", null);
        info.planIndex = json.optInt("planIndex", 0);
        info.planName = json.optString("planName", null);
        JSONArray m = json.optJSONArray("metric");
        if (m != null) {
            info.metric = new String[m.length()];
            for (int i = 0; i < m.length(); i++) {
                info.metric[i] = m.optString(i);
            }
        }
        JSONObject v = json.optJSONObject("vars");
        if (v != null) {
            Iterator it = v.keys();
            while (it.hasNext()) {
                String k = (String) it.next();
                info.vars.put(k, v.opt(k));
            }
        }
        info.isJoinTest = json.optBoolean("isJoinTest", false);
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("testId", testId);
            json.put("testName", testName);
            json.put("planId", planId);
            json.put("planIndex", planIndex);
            json.put("planName", planName);
            if (metric != null) {
                JSONArray m = new JSONArray();
                for (String s : metric) {
                    m.put(s);
                }
                json.put("metric", m);
            }
            if (vars != null) {
                json.put("vars", new JSONObject(vars));
            }
            json.put("isJoinTest", isJoinTest);
        } catch (Throwable e) {
            Logger.error("toJson", e);
        }
        return json;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(testId);
        out.writeString(testName);
        out.writeString(planId);
        out.writeInt(planIndex);
        out.writeString(planName);
        out.writeStringArray(metric);
        out.writeMap(vars);
        out.writeInt(isJoinTest ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static final Parcelable.Creator<TestInfo> CREATOR = new Parcelable.Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel in) {
            return new TestInfo(in);
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };
}
