/*
 * Fetches the A/B test list for one app key, merges it with the tests this device had already
 * joined, and keeps both in preferences for TestListProvider and the IPC readers. updateTestNow
 * checks the mode, the network and the refresh interval. It then builds a GET URL on the SDK
 * executor from common, custom-label and device parameters and hands it to requestTests.
 * requestTests downloads and parses the reply, stamps lastTestUpdate, calls mergeAndSaveTests and,
 * when the cached tests text changed, clears the completed flag and notifies the manager's
 * listener. Screen facts live in static fields shared by all instances and are mirrored in
 * preferences.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.upload.EventReporter;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ABTestUpdater {

    private static Comparator comparator = null;
    /**
     * Holds the application context rather than the caller's. Each constructor sets it, and it is
     * shared statically.
     */
    static Context appContext;
    static int screenWidth;
    public static int screenHeight;
    static float density;
    final ABTestManager callback;
    volatile boolean enabled = true;
    String appKey;

    /**
     * Copies every bundle entry into a JSON object and stores it as text, which updateTestNow
     * later sends as customLabels. The stored labels are replaced, not merged, and a key with a
     * null value is left out, since JSONObject.put removes it.
     */
    public final void cacheCustomLabels(Bundle customLabels) throws JSONException {

        JSONObject labels = new JSONObject();
        Set<String> sets = customLabels.keySet();
        for (String key : sets) {
            labels.put(key, customLabels.get(key));
        }

        //将标签保存到sp中
        AbTestSpUtil.putValue(appContext, appKey, "cachedCustomLabels", labels.toString());
    }

    List pendingTests = new ArrayList();

    ABTestUpdater(final Context context, String appKey, final ABTestManager callback) {
        ABTestUpdater.appContext = context.getApplicationContext();
        this.callback = callback;
        this.appKey = appKey;
    }

    /**
     * Equality that tolerates null: two nulls are equal, while a null and a string are not.
     */
    private static boolean equalsNullable(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Loads the stored screen facts only while density is still 0, that is, before setDisplayInfo
     * or an earlier load has run. It is synchronized on the instance, like setDisplayInfo.
     */
    final synchronized void loadScreenInfo() {

        if (density == 0.0F) {

            SharedPreferences prefs = AbTestSpUtil.getPrefs(appContext, appKey);
            density = prefs.getFloat("density", 0.0F);
            // The sizes are kept as longs in preferences and narrowed to int here.
            screenWidth = (int) AbTestSpUtil.getLong2(appContext, appKey, "screenWidth", 0L);
            screenHeight = (int) AbTestSpUtil.getLong2(appContext, appKey, "screenHeight", 0L);
        }
    }


    /**
     * When force is true the refresh interval applies. When it is false the request goes out
     * regardless of how recent the last one was.
     */
    final void updateTestNow(final String url, final ABTestConfig config, final boolean force) {
        if (QHConfig.isManualMode(appContext)) {
            Logger.info("updateTestNow now is manualMode");
            return;
        }
        if (QHConfig.isSafeModel(appContext)) {
            Logger.info("updateTestNow now is safeMode");
            return;
        }

        if (!LogUtil2.isNetworkAvailable(appContext)) {
            return;
        }

        // In test mode this pull does nothing. CallbackCommand calls requestTests instead.
        if (config.testMode) {
            return;
        }

        // The call is counted before the interval check, so calls that are skipped are counted
        // too.
        AbTestReporter.recordDailyEvent(appContext, appKey, "dc_updateTestCall");

        //检查小于间隔拉取配置的时间，不请求
        if (force && !shouldUpdate()) {
            return;
        }

        EventReporter.getExecutor(appContext).execute(new InitAwareTask(true) {
            @Override
            public void perform() {

                try {
                    //再次强制进行检测
                    if (force && !shouldUpdate()) {
                        return;
                    }

                    final StringBuilder urlBuilder = new StringBuilder();
                    // Each parameter is appended as key=value followed by &, for example
                    // url?appkey=K&a=1&. The trailing & is cut further down.
                    urlBuilder.append(url).append("?appkey=").append(URLEncoder.encode(appKey, "UTF-8")).append("&");

                    //======屏幕参数设置========
                    ABTestUpdater.this.loadScreenInfo();

                    //====公共参数的设置========
                    final Map commonParams = DeviceInfoParams.getCommonParams(appContext, appKey);
                    for (final String key : (Set<String>) commonParams.keySet()) {
                        // Entries with null values are left out rather than sent as the text null.
                        if (commonParams.get(key) != null) {
                            urlBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(commonParams.get(key)),
                                    "UTF-8")).append("&");
                        }
                    }

                    //=====自定义参数设置========
                    JSONObject customLabels = null;
                    // The labels saved by cacheCustomLabels go out as one URL-encoded JSON string.
                    String jsonString = AbTestSpUtil.getString2(appContext, appKey, "cachedCustomLabels", null);
                    if (!TextUtils.isEmpty(jsonString)) {
                        customLabels = new JSONObject(jsonString);
                    }
                    if (customLabels != null) {
                        urlBuilder.append("customLabels").append("=").append(
                                URLEncoder.encode(customLabels.toString(), "UTF-8"))
                                .append("&");

                    }

                    //=======设备参数设置======
                    final Map deviceParams = DeviceInfoParams.getDeviceParams(appContext, config, appKey);
                    for (final String key : (Set<String>) deviceParams.keySet()) {
                        if (deviceParams.get(key) != null) {
                            urlBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(deviceParams.get(key)),
                                    "UTF-8")).append("&");
                        }
                    }

                    final String reqUrl1 = urlBuilder.toString();
                    // This drops the last character, which is always an & because appkey is always
                    // appended. For example, url?appkey=K&a=1& becomes url?appkey=K&a=1.
                    final String reqUrl = reqUrl1.substring(0, reqUrl1.length() - 1);

                    ABTestUpdater.this.requestTests(reqUrl, config);
                } catch (Throwable thr) {
                    Logger.error("updateTestNow", thr);
                }
            }
        });
    }


    /**
     * 根据最后一次更新的时间，判断是否更新
     */
    final boolean shouldUpdate() {
        boolean should = false;
        final long lastTest = AbTestSpUtil.getLong2(appContext, appKey, "lastTestUpdate", 0L);
        long timerInterval = AbTestSpUtil.getLong2(appContext, appKey, "timerInterval", 120L);
        // timerInterval is in minutes and defaults to 120. If the last update was 90 minutes ago,
        // 5,400,000 ms is less than 7,200,000 ms, so the update is skipped; after 120 minutes or
        // more it goes ahead. A key never updated has lastTest 0, so it passes.
        if (System.currentTimeMillis() - lastTest < timerInterval * 60 * 1000) {
            Logger.debug(null, "skip update,timeSpan:%d", System.currentTimeMillis() - lastTest);
        } else {
            should = true;
        }
        return should;
    }

    /**
     * 联网获取实验列表信息
     */
    final void requestTests(final String hi, final ABTestConfig config) {
        try {
            // hi is the full request URL, either built by updateTestNow or decoded by
            // CallbackCommand.
            Logger.info("start test update:" + hi);
            String json = "";
            final long begin = System.currentTimeMillis();
            try {
                // 请求
                HttpURLConnection connection = LogUtil2.openConnection(hi, "GET", null, "UTF-8");
                if (!config.testMode) {
                    AbTestReporter.recordDailyEvent(appContext, appKey, "dc_updateTestHttpReq");
                }
                json = LogUtil2.readStream(connection.getInputStream(), "UTF-8");
            } catch (Throwable thr) {
                Logger.error("updateTestHttp", thr);
                return;
            } finally {
                // The finally block runs on failure too, so lnt always holds the duration of the
                // latest attempt.
                Logger.debug(null, "req url:%s succeed.content:%s 用时%d 毫秒", hi, json, System.currentTimeMillis() - begin);
                AbTestSpUtil.putValue(appContext, appKey, "lnt", System.currentTimeMillis() - begin);
            }

            if (TextUtils.isEmpty(json)) {
                return;
            }

            // 解析数据
            final JSONObject obj = new JSONObject(json);
            // A reply whose success is not true, including one with no success key, is logged and
            // dropped without touching lastTestUpdate.
            if (!obj.optBoolean("success")) {
                if (obj.has("errorMsg")) {
                    Logger.info(obj.optString("errorMsg"));
                }
                return;
            }

            if (!config.testMode) {
                //只有实验请求成功了，才进行时间的更新
                AbTestSpUtil.putValue(appContext, appKey, "lastTestUpdate", System.currentTimeMillis());
                AbTestReporter.recordDailyEvent(appContext, appKey, "dc_updateTestHttpResp");
            }


            // The stored text is read before merging so it can be compared with what
            // mergeAndSaveTests writes.
            final String prevTests = AbTestSpUtil.getString2(appContext, appKey, "abtest_cachedTests", null);
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                return;
            }
            // 保存数据
            String resultTests = mergeAndSaveTests(data);

            // Unchanged tests stop here, so the listener only hears of changes.
            if (equalsNullable(prevTests, resultTests)) {
                return;
            }

            //设置实验更新是否成功
            AbTestSpUtil.putValue(appContext, config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);


            // The completed flag was set false just above, before this call. WeakTestListener sets
            // it back to true, and ensureTestNoChanged repeats the notification while it stays
            // false.
            if (callback.listener != null) {
                callback.listener.onTestsUpdated();
            } else {
                return;
            }

            Logger.info("test updated.");
        } catch (Throwable thr) {
            Logger.error("updateTestHttp", thr);
        }

    }

    /**
     * 根据获取的数据，进行保存操作
     */
    private String mergeAndSaveTests(JSONObject data) {
        // Builds the joined list for the new server list in three steps. It first selects every
        // new item keyed "0", then every non-"0" item that AbTestList.intersect returns for the
        // new and stored lists, and then every flag "1" test not yet selected. Stored joins that
        // are missing from intersect's result are not carried over.
        try {
            //实验列表类 testlist
            String newTestList = data.optString("testList", "");
            //实验详情项
            JSONArray tests = data.optJSONArray("tests");
            //从sp中取出之前的实验列表值
            String oldTestList = AbTestSpUtil.getString2(appContext, appKey, "join_abtest_testList", "");

            AbTestList newList = new AbTestList(newTestList);
            AbTestList oldList = new AbTestList(oldTestList);

            //先选中 key 为 "0" 的项
            AbTestSelection mergedList = newList.newSelection();
            for (AbTestItem newItem : (List<AbTestItem>) newList.items) {
                if (newItem.key.equals("0")) {
                    mergedList.selected.add(newItem);
                }
            }

            //取出两个列表的交集数据
            AbTestList selected = AbTestList.intersect(newList, oldList);

            for (AbTestItem selectedItem : (List<AbTestItem>) selected.items) {
                if (selectedItem.key.equals("0")) {
                    continue;
                }
                mergedList.select(selectedItem.key);
            }

            //实验详情
            if (tests != null && tests.length() > 0) {
                for (int i = 0; i < tests.length(); i++) {
                    final JSONObject test = tests.getJSONObject(i);
                    // A flag of "1" forces a test into the selection, and a missing flag counts as
                    // "0". TestListProvider.matchTest skips these forced tests.
                    String flag = test.optString("flag", "0");
                    if (flag.equals("1")) {
                        String testId = test.optString("testId");
                        //判断当前列表中是否匹配到指定id，
                        boolean exist = false;
                        // A linear scan keeps a forced test from being selected twice.
                        for (AbTestItem selectedItem : (List<AbTestItem>) mergedList.selected) {
                            if (selectedItem.key.equals(testId)) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            mergedList.select(testId);
                        }
                    }
                }

            }

            // The cache keeps the server's testList text and tests array. The merged selection is
            // stored separately under join_abtest_testList. A missing tests array is left out.
            JSONObject merged = new JSONObject();
            merged.put("testList", newTestList);
            if (tests != null) {
                merged.put("tests", tests);
            }
            String selectedString = mergedList.toString();
            String resultTests = merged.toString();

            AbTestSpUtil.putValue(appContext, appKey, "abtest_cachedTests", resultTests);
            AbTestSpUtil.putValue(appContext, appKey, "join_abtest_testList", selectedString);

            return resultTests;
        } catch (Throwable thr) {
            // Errors are logged and null is returned. requestTests then compares null with the
            // earlier text.
            Logger.error("saveToCache", thr);
            return null;
        }
    }

    /** Fetches the A/B control settings (update interval, retries) on the SDK executor. */
    final void updateControl() {
        // Queues ABTestUpdater$1 with the application context and returns at once.
        EventReporter.getExecutor(appContext).execute(new ABTestUpdater$1(this, appContext));
    }

    /**
     * After tests changed in an earlier run whose listener call did not complete, tells the
     * listener now and marks the update completed in every process.
     */
    final void ensureTestNoChanged() {
        // The flag defaults to true, so a key that requestTests never marked does nothing here.
        if (!AbTestSpUtil.getBoolean2(appContext, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true)) {
            if (callback.listener != null) {
                callback.listener.onTestsUpdated();
            }
            // The completion broadcast is sent even when no listener is set.
            AbTestReceiverManager.sendUpdateCompleted(appContext, appKey);
        }
    }

    /** Remembers the screen facts sent with test requests. */
    final synchronized void setDisplayInfo(float density, int height, int width) {
        ABTestUpdater.density = density;
        ABTestUpdater.screenHeight = height;
        ABTestUpdater.screenWidth = width;
        // Sizes are stored as longs to match the getLong2 reads in loadScreenInfo.
        AbTestSpUtil.putValue(appContext, appKey, "density", density);
        AbTestSpUtil.putValue(appContext, appKey, "screenHeight", (long) height);
        AbTestSpUtil.putValue(appContext, appKey, "screenWidth", (long) width);
    }

    /**
     * The cached tests as TestInfo, each marked joined when the joined list selects it; null
     * when none are cached.
     */
    final TestInfo[] getCurrentTests2ForIpc(ABTestConfig config) throws JSONException {
        // Returns null rather than an empty array when nothing is cached or the cache has no tests
        // array.
        String cached = AbTestSpUtil.getString2(appContext, appKey, "abtest_cachedTests", null);
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        JSONArray tests = new JSONObject(cached).optJSONArray("tests");
        if (tests == null) {
            return null;
        }
        String joined = AbTestSpUtil.getString2(appContext, appKey, "join_abtest_testList", "");
        AbTestList joinedList = new AbTestList(joined);
        List<TestInfo> result = new ArrayList<TestInfo>();
        // Entries that are not objects are skipped, so the result can be shorter than the tests
        // array.
        for (int i = 0; i < tests.length(); i++) {
            JSONObject test = tests.optJSONObject(i);
            if (test == null) {
                continue;
            }
            TestInfo info = TestInfo.fromJson(test);
            // A test counts as joined when some item key equals its testId.
            for (AbTestItem item : (List<AbTestItem>) joinedList.items) {
                if (item.key.equals(info.testId)) {
                    info.isJoinTest = true;
                    break;
                }
            }
            result.add(info);
        }
        return result.toArray(new TestInfo[0]);
    }
}
