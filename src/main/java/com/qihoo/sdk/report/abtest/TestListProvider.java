/*
 * Answers which A/B tests the app has joined and which joined test an event belongs to. It reads
 * either this process's preferences or, when useRemoteProvider is set, a ContentProvider at
 * providerUri called with the app key. Both paths feed the same matchTest, so local and remote
 * answers are computed alike.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.TestProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TestListProvider implements TestProvider {

    String appKey;
    boolean useRemoteProvider;
    Uri providerUri;
    boolean isTest;


    @Override
    public final String getTestList(Context context) {
        if (!useRemoteProvider) {
            // A local read gives "" when nothing is stored, while the remote path gives null when
            // the provider returns no bundle.
            return AbTestSpUtil.getString2(context, appKey, "join_abtest_testList", "");
        }


        final Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.putString("key_appkey", appKey);
        // The method name and the key_appkey and testList bundle keys must match what the provider
        // expects.
        Bundle result = context.getContentResolver().call(providerUri, "getTestList", null, bundle);
        if (result != null) {
            return result.getString("testList");
        }
        return null;
    }


    @Override
    public final String getTestByEvent(final Context context, final String eventname) throws JSONException {
        if (!useRemoteProvider) {
            final String testListString = AbTestSpUtil.getString2(context, appKey, "join_abtest_testList", "");
            final String tests = AbTestSpUtil.getString2(context, appKey, "abtest_cachedTests", "");
            return matchTest(eventname, testListString, tests);
        }

        final Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.putString("key_appkey", appKey);
        // The method name is spelled getTestByEVentName, and the provider must use that exact
        // string.
        Bundle result = context.getContentResolver().call(providerUri, "getTestByEVentName", null, bundle);
        if (result == null) {
            return null;
        }
        final String testListString = result.getString("testList");
        final String tests = result.getString("tests");
        return matchTest(eventname, testListString, tests);


    }


    /**
     * Returns JSON with planId and testId, plus isTest true when isTest is set, for the first test
     * without flag "1" whose metric list holds the event name. It returns null otherwise. If that
     * first match is not in the joined list, the search stops with null and later tests are not
     * tried.
     */
    private String matchTest(String eventname, String testListString, String tests) throws JSONException {

        // join_abtest_testList 为实验列表项
        if (TextUtils.isEmpty(testListString)) {
            return null;
        }

        // 实验数据
        if (TextUtils.isEmpty(tests)) {
            return null;
        }
        JSONObject testsObject = new JSONObject(tests);
        JSONArray jTests = testsObject.optJSONArray("tests");
        if (jTests == null) {
            return null;
        }

        AbTestList testList = new AbTestList(testListString);

        for (int i = 0; i < jTests.length(); i++) {
            final JSONObject test = jTests.getJSONObject(i);
            if (test.optString("flag", "0").equals("1")){
                continue;
            }
            final JSONArray metric = test.optJSONArray("metric");
            if (metric == null) {
                continue;
            }
            for (int j = 0; j < metric.length(); j++) {
                String name = metric.getString(j);
                if (name.equals(eventname)) {//第一个找到的匹配的实验
                    String testId = test.optString("testId");
                    String planId = test.optString("planId");
                    if (!testList.hasKey(testId)) {
                        return null;
                    }
                    JSONObject params = new JSONObject();
                    params.put("planId", planId);
                    params.put("testId", testId);
                    if (isTest) {
                        params.put("isTest", true);
                    }
                    return params.toString();
                }
            }
        }

        return null;
    }
}
