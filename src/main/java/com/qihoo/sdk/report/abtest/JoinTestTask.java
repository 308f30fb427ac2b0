/*
 * Joins a test locally and reports it. It checks that the test id appears in the cached tests JSON
 * and is not already in the stored joined list. It then rebuilds the joined list from the
 * "0"-keyed entries of the cached test list, the earlier joined ids and the new id. It saves that
 * list and records a "$join_test" event with the test and plan ids. Any failure is logged and the
 * join is dropped.
 */
package com.qihoo.sdk.report.abtest;

import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.InitAwareTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class JoinTestTask extends InitAwareTask {

    final ABTestManager manager;

    final TestInfo testInfo;

    JoinTestTask(ABTestManager manager, TestInfo testInfo) {
        super(false);
        this.manager = manager;
        this.testInfo = testInfo;
    }

    @Override
    public final void perform() {
        try {
            ABTestUpdater dataStore = manager.dataStore;

            TestInfo test = testInfo;

            try {
                String cachedTests = AbTestSpUtil.getString2(dataStore.appContext, dataStore.appKey,  "abtest_cachedTests", null);
                // With no cached tests nothing can be joined, so it returns without writing or
                // reporting.
                if (TextUtils.isEmpty(cachedTests)) {

                    Logger.debug("joinTest:  not any cached tests");

                    return;

                } else {
                    JSONObject cache = new JSONObject(cachedTests);
                    JSONArray testsArr = cache.optJSONArray("tests");
                    // If the cache has no "tests" array, nothing is joined and no event is sent.
                    if (testsArr != null) {
                        boolean found = false;
                        for (int i = 0, N = testsArr.length(); i < N; ++i) {
                            String id = testsArr.getJSONObject(i).getString("testId");
                            if (test.testId.equals(id)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            Logger.info(String.format("test:%s not in cached tests.", test.testId));
                            return;
                        }

                        String joinTestStr = AbTestSpUtil.getString2(manager.dataStore.appContext, manager.dataStore.appKey, "join_abtest_testList", null);

                        AbTestList prevJoinList = new AbTestList(joinTestStr);
                        // An already-joined test returns here, so repeated calls report the event
                        // only once.
                        if (prevJoinList.hasKey(test.testId)) {
                            Logger.info(String.format("test:%s already joined tests.", test.testId));
                            return;
                        }

                        String tests = cache.optString("testList", "");
                        AbTestList abTestList = new AbTestList(tests);
                        AbTestSelection abTestSelection = abTestList.newSelection();
                        // The selection starts with the "0"-keyed items from the cached test list.
                        for (AbTestItem alreadyJoinItem : abTestList.items) {
                            if (alreadyJoinItem.key.equals("0")) {
                                abTestSelection.selected.add(alreadyJoinItem);
                            }
                        }

                        for (AbTestItem alreadyJoinItem : prevJoinList.items) {
                            // "0" entries are skipped because the cached list already supplied
                            // them; the other ids joined earlier are kept.
                            if (!alreadyJoinItem.key.equals("0")) {
                                abTestSelection.select(alreadyJoinItem.key);
                            }
                        }

                        // The new test is added last, so the saved list contains the old entries
                        // plus this id.
                        abTestSelection.select(test.testId);

                        String newJoinList = abTestSelection.toString();

                        // Saved before reporting, so a repeated call with the same test stops at
                        // the duplicate check.
                        AbTestSpUtil.putValue(manager.dataStore.appContext, manager.dataStore.appKey, "join_abtest_testList", newJoinList);

                        Map<String, String> properties = new HashMap<String, String>();

                        properties.put("testId", test.testId);
                        properties.put("planId", test.planId);

                        // One event is reported, with testId and planId as its properties.
                        QHStatAgent.onEvent(dataStore.appContext, "$join_test", properties, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);

                    }

                }

            } catch (Throwable t) {

                // Catches JSON and preference errors from the join steps; the outer catch only
                // covers reading `manager.dataStore`.
                Logger.error("join",t);

            }

        } catch (Throwable t) {

            Logger.error("joinTest",t);

        }
    }

}
