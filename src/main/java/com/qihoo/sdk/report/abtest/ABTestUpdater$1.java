/*
 * Fetches the A/B control settings from the config server as a background task and stores them per
 * app key in the A/B preferences. The GET request carries the app version, a beta suffix, the
 * control version saved by the last run, the package name, the SDK level and a day number. A 200
 * reply first records lastControlUpdate. The JSON body is then walked d, then c, then g, saving
 * the returned control version and the controlInterval, timerInterval and retryTimes values. Any
 * other status, an empty, "e" or "{}" body, or a missing level ends the task early and leaves
 * earlier values in place.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONObject;

final class ABTestUpdater$1 extends InitAwareTask {
    final ABTestUpdater owner;
    final Context context;

    ABTestUpdater$1(ABTestUpdater owner, Context context) {
        super(true);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void perform() {
        HttpURLConnection connection = null;

        //获取控制层数据信息
        try {

            //获取版本信息
            String version = LogUtil2.getAppVersion(this.context);

            //获取网络请求路径
            String str = String.format(Locale.US, ConfigStore.configServerUrl + "/su/index.php?k=%s&av=%s&slv=%s" +
                            "&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d", owner.appKey,
                    version, "0.0", "0.0", QHConfig.isBetaVersion(this.context) ? "_beta" : "",
                    AbTestSpUtil.getString2(ABTestUpdater.appContext, owner.appKey, "ab_control_version", "0"),
                    this.context.getPackageName(), Build.VERSION.SDK_INT, System.currentTimeMillis() / 86400000L);
            // The last format argument is whole days since the epoch, so d stays the same within
            // one UTC day (for example 1.5 days of milliseconds gives 1). cv sends the stored
            // control version, or "0" before any was saved.
            Logger.info("url: " + str);
            connection = LogUtil2.openConnection(str, "GET", null, "UTF-8");
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Logger.info("responseCode: " + responseCode);
                return;
            }
            // The fetch time is stamped as soon as the status is 200, before the body is read, so
            // a later empty or unparsable body still counts as a fetch.
            AbTestSpUtil.putValue(ABTestUpdater.appContext, owner.appKey, "lastControlUpdate", System.currentTimeMillis());
            InputStream inputStream = connection.getInputStream();
            if (inputStream == null) {
                return;
            }
            String content = LogUtil2.readStream(inputStream, "UTF-8");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // A body of "e" or "{}", in any letter case, carries no settings and is skipped.
            if (content.equalsIgnoreCase("e")) {
                return;
            }
            if (content.equalsIgnoreCase("{}")) {
                return;
            }
            JSONObject root = new JSONObject(content);
            if (!root.has("d")) {
                return;
            }
            JSONObject dObject = root.optJSONObject("d");
            // The control version is saved whenever d has cv, even if c or g is missing below, so
            // the next request reports it.
            if (dObject != null && dObject.has("cv")) {
                AbTestSpUtil.putValue(ABTestUpdater.appContext, owner.appKey, "ab_control_version", dObject.optString("cv", "0"));
            }
            if (dObject == null) {
                return;
            }
            if (!dObject.has("c")) {
                return;
            }

            JSONObject cObject = dObject.optJSONObject("c");
            if (cObject == null) {
                return;
            }
            if (!cObject.has("g")) {
                return;
            }

            JSONObject gObject = cObject.optJSONObject("g");

            // Absent keys fall back to 120 for timerInterval, 3 for retryTimes and 24 for
            // controlInterval. ABTestUpdater.shouldUpdate reads timerInterval as minutes.
            long timerInterval = (long) gObject.optInt("ab_tui", 120);
            long retryTimes = (long) gObject.optInt("ab_tmr", 3);
            long controlInterval = gObject.optInt("t", 24);

            AbTestSpUtil.putValue(ABTestUpdater.appContext, owner.appKey, "controlInterval", controlInterval);
            AbTestSpUtil.putValue(ABTestUpdater.appContext, owner.appKey, "timerInterval", timerInterval);
            AbTestSpUtil.putValue(ABTestUpdater.appContext, owner.appKey, "retryTimes", retryTimes);

        } catch (Throwable thr) {
            // Any failure, including a JSON parse error, is only logged. Values already written in
            // this run, such as the control version, stay written.
            Logger.error("updateControl", thr);
        } finally {
            if (connection != null) {
                try {
                    // Once a connection exists it is closed on every exit path. A failure while
                    // closing the stream is swallowed so that disconnect still runs.
                    connection.getInputStream().close();
                } catch (Throwable ignored) {
                }

                connection.disconnect();
            }

        }

    }
}
