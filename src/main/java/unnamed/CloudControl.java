/*
 * Fetches a remote control document over HTTP, parses it into a CloudControl holder, and writes
 * its settings into ConfigStore2, StatAgent, DataChecker and EventListStore. update is the single
 * entry point: it checks that the interval has elapsed and the network is up, stamps the update
 * time, builds the request URL, then calls fetchUrl and parseControlResponse, and finally applies
 * each non-null section. parseControlResponse also has side effects: while parsing, it stores the
 * config version and replaces the stored event list, before update applies anything. A section
 * missing from the response leaves its field null and update skips it, so stored settings persist
 * until a later response includes that section.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public final class CloudControl
{
    /**
     * Each section field stays null unless its object appears under "d"."c"; dataSendConfig is set
     * whenever "c" is present, even without an "l" key.
     */
    private SamplingConfig samplingConfig;
    private ReportConfig reportConfig;
    private DataSendConfig dataSendConfig;
    private ThresholdMap thresholdMap;
    private String configKey;

    /**
     * Parses the body into a new CloudControl; it never returns null and never throws, since every
     * Throwable is caught and logged. A failure partway keeps the sections parsed so far and
     * leaves the rest null, so callers must check each field on its own.
     */
    private static CloudControl parseControlResponse(Context paramContext, String paramString)
    {
        CloudControl localCloudControl = new CloudControl();
        try
        {
            // An empty body, or the literal "e" or "{}" in any case, yields an object with every
            // field null, so update applies nothing.
            if ((TextUtils.isEmpty(paramString)) || (paramString.equalsIgnoreCase("e")) || (paramString.equalsIgnoreCase("{}")))
            {
                return localCloudControl;
            }
            JSONObject localJSONObject0 = new JSONObject(paramString);
            // All payload lives under "d"; without it nothing is parsed.
            if (!localJSONObject0.has("d"))
            {
                return localCloudControl;
            }
            JSONObject localJSONObject2 = localJSONObject0.getJSONObject("d");
            if (localJSONObject2.has("cv"))
            {
                String str1 = ConfigStore2.getConfigVersion(paramContext);
                String str2 = localJSONObject2.optString("cv", "0");
                // The new version is stored before any section is parsed, so it persists even if a
                // later section throws.
                ConfigStore2.setConfigVersion(paramContext, str2);
                // A version change is reported as a "$ccc" event carrying the previous ("lv") and
                // new ("cv") values; for example, stored "3" and received "4" send lv=3, cv=4. An
                // unchanged version sends nothing.
                if (!str2.equals(str1))
                {
                    HashMap localHashMap = new HashMap();
                    localHashMap.put("lv", str1);
                    localHashMap.put("cv", str2);
                    StatAgent.onEventWithMapLevelPlan(paramContext, "$ccc", localHashMap, 1, DataLevel.L9, CallbackMode.NONE);
                }
            }
            if (localJSONObject2.has("c"))
            {
                JSONObject localJSONObject3 = localJSONObject2.getJSONObject("c");
                localCloudControl.configKey = JsonUtils.getString(localJSONObject3, "a", "");
                // Built from "l", defaulting to -1 when absent; update applies it only if its
                // unset flag is false.
                localCloudControl.dataSendConfig = new DataSendConfig(JsonUtils.getLong(localJSONObject3, "l", Long.valueOf(-1L)).longValue());
                if (localJSONObject3.has("s"))
                {
                    JSONObject localJSONObject = localJSONObject3.getJSONObject("s");
                    SamplingConfig localSamplingConfig = new SamplingConfig();
                    // Missing keys default to 0 for "a" and to 100 for "ea" and "eb".
                    localSamplingConfig.rate = JsonUtils.getLong(localJSONObject, "a", Long.valueOf(0L));
                    localSamplingConfig.enabledRateA = JsonUtils.getLong(localJSONObject, "ea", Long.valueOf(100L));
                    localSamplingConfig.enabledRateB = JsonUtils.getLong(localJSONObject, "eb", Long.valueOf(100L));
                    localCloudControl.samplingConfig = localSamplingConfig;
                }
                if (localJSONObject3.has("g"))
                {
                    JSONObject localJSONObject1 = localJSONObject3.getJSONObject("g");
                    ReportConfig localReportConfig = new ReportConfig();
                    // Each missing key falls back to the literal default beside it, so a partial
                    // "g" object still yields a fully populated ReportConfig.
                    localReportConfig.reportPolicy = JsonUtils.getLong(localJSONObject1, "r", Long.valueOf(1L));
                    localReportConfig.g2Interval = JsonUtils.getLong(localJSONObject1, "G2", Long.valueOf(600L));
                    localReportConfig.g3Interval = JsonUtils.getLong(localJSONObject1, "G3", Long.valueOf(300L));
                    localReportConfig.g4Interval = JsonUtils.getLong(localJSONObject1, "G4", Long.valueOf(180L));
                    localReportConfig.backgroundInterval = JsonUtils.getLong(localJSONObject1, "BG", Long.valueOf(28800L));
                    localReportConfig.wifiInterval = JsonUtils.getLong(localJSONObject1, "W", Long.valueOf(60L));
                    localReportConfig.timerTimes = JsonUtils.getLong(localJSONObject1, "t", Long.valueOf(1L));
                    localReportConfig.socketTimeout = JsonUtils.getLong(localJSONObject1, "s", Long.valueOf(30000L));
                    localReportConfig.packetSize = JsonUtils.getLong(localJSONObject1, "p", Long.valueOf(5120L));
                    localReportConfig.bufferSize = JsonUtils.getLong(localJSONObject1, "b", Long.valueOf(2097152L));
                    localReportConfig.maxStorageSize = JsonUtils.getLong(localJSONObject1, "ms", Long.valueOf(52428800L));
                    localReportConfig.retryTimes = JsonUtils.getLong(localJSONObject1, "rt", Long.valueOf(1L));
                    localReportConfig.retryPolicy = JsonUtils.getLong(localJSONObject1, "rp", Long.valueOf(1L));
                    localReportConfig.fallback = JsonUtils.getLong(localJSONObject1, "fb", Long.valueOf(0L));
                    localReportConfig.maxEvents = JsonUtils.getLong(localJSONObject1, "me", Long.valueOf(100L));
                    localReportConfig.timerDelay = JsonUtils.getLong(localJSONObject1, "tm", Long.valueOf(30L));
                    localCloudControl.reportConfig = localReportConfig;
                }
                if (localJSONObject3.has("t"))
                {
                    // Values that are not longs are dropped inside ThresholdMap.parse; update
                    // applies the rest.
                    localCloudControl.thresholdMap = ThresholdMap.parse(localJSONObject3.getJSONObject("t"));
                }
                if (localJSONObject3.has("ep"))
                {
                    // Errors here are caught separately, so a malformed event list neither
                    // discards the sections already parsed nor aborts the method.
                    try
                    {
                        JSONObject localJSONObject4 = localJSONObject3.getJSONObject("ep");
                        // "ep"."d" is a string holding JSON, not a nested object, so it is parsed
                        // a second time; each of its values must itself be an object, and its JSON
                        // text is stored under the same key.
                        JSONObject localJSONObject5 = new JSONObject(localJSONObject4.getString("d"));
                        HashMap localHashMap1 = new HashMap();
                        Iterator<?> localIterator = localJSONObject5.keys();
                        while (localIterator.hasNext())
                        {
                            String str3 = (String)localIterator.next();
                            JSONObject localJSONObject6 = localJSONObject5.getJSONObject(str3);
                            localHashMap1.put(str3, localJSONObject6.toString());
                        }
                        // The old list is cleared only after the whole new map is built, so a
                        // parse error above leaves the stored list untouched; a well-formed but
                        // empty "d" clears it and stores nothing.
                        EventListStore.clear(paramContext, "SP_EVENTLIST_FILE_NAME");
                        if (localHashMap1.size() > 0)
                        {
                            EventListStore.putAll(paramContext, "SP_EVENTLIST_FILE_NAME", localHashMap1);
                        }
                    }
                    catch (Throwable localThrowable1)
                    {
                        LogUtil2.log("Control", "ep", localThrowable1);
                    }
                }
            }
        }
        catch (Throwable localThrowable2)
        {
            // Any other error ends parsing here, and the partly filled object is still returned.
            LogUtil2.log("Control", "", localThrowable2);
        }
        return localCloudControl;
    }

    /**
     * Runs one refresh if it is due, doing the HTTP request on the calling thread; every failure
     * is logged and swallowed. A null fetch returns before anything is applied.
     */
    public static void update(Context paramContext)
    {
        LogUtil2.log("Control", "云控更新：" + "context: " + paramContext);
        try
        {
            if (!isUpdateDue(paramContext))
            {
                LogUtil2.log("Control", "云控更新不满足间隔");
                return;
            }
            if (!LogUtil2.isNetworkAvailable(paramContext))
            {
                LogUtil2.log("Control", "云控更新，网络不可用 ");
                return;
            }
            // The time is stamped before the request, so a failed fetch still waits a full
            // interval before the next attempt instead of retrying on every call.
            markUpdateTime(paramContext);
            // Both flag stores are cleared on every attempt that passes the two checks, before the
            // response is known.
            EventFlags.clear(paramContext, "EC_Flag");
            EventFlags.clear(paramContext, "EC_SendFlag");
            String str1 = LogUtil2.getAppVersion(paramContext);
            // Query fields are the app key, the app version, a fixed "0.0" for slv and sv, "_beta"
            // or empty for be, the stored config version, the package name and SDK_INT. d is whole
            // hours since the epoch (currentTimeMillis / 3600000), so the URL changes once an
            // hour.
            String str2 = String.format(Locale.US, ConfigStore2.serverUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d", LogUtil2.getAppKey(paramContext), str1, "0.0", "0.0", SdkConfig2.isBetaVersion(paramContext) ? "_beta" : "", ConfigStore2.getConfigVersion(paramContext), paramContext.getPackageName(), Integer.valueOf(Build.VERSION.SDK_INT), Long.valueOf(System.currentTimeMillis() / 3600000L));
            String str3 = fetchUrl(str2);
            LogUtil2.log("Control", "request url :" + str2 + " data: " + str3);
            // fetchUrl returns null on a non-2xx status or on any error.
            if (str3 == null)
            {
                return;
            }
            LogUtil2.log("Control", "response: " + str3);
            CloudControl localCloudControl = parseControlResponse(paramContext, str3);
            if (localCloudControl.reportConfig != null)
            {
                // reportPolicy is narrowed from long to int for StatAgent.
                StatAgent.setDefaultReportPolicy(paramContext, (int)localCloudControl.reportConfig.reportPolicy);
                ConfigStore2.setBackgroundInterval(paramContext, localCloudControl.reportConfig.backgroundInterval);
                ConfigStore2.setTimerTimes(paramContext, localCloudControl.reportConfig.timerTimes);
                ConfigStore2.setRetryTimes(paramContext, localCloudControl.reportConfig.retryTimes);
                ConfigStore2.setSocketTimeout(paramContext, localCloudControl.reportConfig.socketTimeout);
                ConfigStore2.setPacketSize(paramContext, localCloudControl.reportConfig.packetSize);
                ConfigStore2.setBufferSize(paramContext, localCloudControl.reportConfig.bufferSize);
                ConfigStore2.setMaxStorageSize(paramContext, localCloudControl.reportConfig.maxStorageSize);
                ConfigStore2.setRetryPolicy(paramContext, localCloudControl.reportConfig.retryPolicy);
                ConfigStore2.setFallback(paramContext, localCloudControl.reportConfig.fallback);
                ConfigStore2.setMaxEvents(paramContext, localCloudControl.reportConfig.maxEvents);
                ConfigStore2.setTimerDelay(paramContext, localCloudControl.reportConfig.timerDelay);
            }
            if (localCloudControl.samplingConfig != null)
            {
                // The sampling values are stored as switches keyed "activity" and the names of
                // CallbackMode.A and CallbackMode.B.
                ConfigStore2.setSwitch(paramContext, "activity", localCloudControl.samplingConfig.rate);
                ConfigStore2.setSwitch(paramContext, CallbackMode.A.name(), localCloudControl.samplingConfig.enabledRateA);
                ConfigStore2.setSwitch(paramContext, CallbackMode.B.name(), localCloudControl.samplingConfig.enabledRateB);
                // If the stored "activity" switch now reads as disabled, activity data already
                // collected for this app key is deleted.
                if (!ConfigStore2.isSwitchEnabled(paramContext, "activity"))
                    DataChecker.deleteData(paramContext, LogUtil2.getAppKey(paramContext), "activity");
            }
            // Applied only when a "c" section was present and DataSendConfig did not mark itself
            // unset.
            if ((localCloudControl.dataSendConfig != null) && (!localCloudControl.dataSendConfig.unset))
            {
                ConfigStore2.setDataSendFlags(paramContext, localCloudControl.dataSendConfig.flags);
                DataChecker.applySendConfig(paramContext, LogUtil2.getAppKey(paramContext), localCloudControl.dataSendConfig);
                // Each bit checked below guards one data type: if bit 12, 11, 16 or 17 is off, the
                // stored terminate, activity, event or social data is deleted. Activity data can
                // therefore be deleted by either the sampling switch or bit 11.
                if (!localCloudControl.dataSendConfig.isEnabled(12))
                    DataChecker.deleteData(paramContext, LogUtil2.getAppKey(paramContext), "terminate");
                if (!localCloudControl.dataSendConfig.isEnabled(11))
                    DataChecker.deleteData(paramContext, LogUtil2.getAppKey(paramContext), "activity");
                if (!localCloudControl.dataSendConfig.isEnabled(16))
                    DataChecker.deleteData(paramContext, LogUtil2.getAppKey(paramContext), "event");
                if (!localCloudControl.dataSendConfig.isEnabled(17))
                    DataChecker.deleteData(paramContext, LogUtil2.getAppKey(paramContext), "social");
            }
            if (localCloudControl.thresholdMap != null)
            {
                // Each key is stored as its own threshold; keys absent from this response keep
                // their previously stored value.
                HashMap localHashMap = localCloudControl.thresholdMap.values;
                Set localSet = localHashMap.keySet();
                Iterator localIterator = localSet.iterator();
                while (localIterator.hasNext())
                {
                    String str4 = (String)localIterator.next();
                    ConfigStore2.setThreshold(paramContext, str4, ((Long)localHashMap.get(str4)).longValue());
                }
            }
            // EventLogger is refreshed only after every setting above has been written, so it sees
            // the new values.
            EventLogger.refresh(paramContext);
            LogUtil2.log("Control", "over");
            return;
        }
        catch (Throwable localThrowable)
        {
            LogUtil2.log("Control", "", localThrowable);
        }
    }

    /**
     * Tells whether the configured control update interval has passed since the last stamped
     * update. Configured values below 3600 are first multiplied by 3600: 24 becomes 86400, while
     * 7200 is passed on as 7200.
     */
    private static boolean isUpdateDue(Context paramContext)
    {
        long l1 = ConfigStore2.getControlUpdateInterval();
        if (l1 < 3600L)
            l1 *= 3600L;
        String str = ControlTimeKey.ControlUpdateTime.name();
        return StatPrefs.isIntervalElapsed(paramContext, str, l1);
    }

    /**
     * Stamps the current time under the same key that isUpdateDue reads.
     */
    private static void markUpdateTime(Context paramContext)
    {
        StatPrefs.saveTime(paramContext, ControlTimeKey.ControlUpdateTime.name());
    }

    /**
     * Performs a GET and returns the body decoded as UTF-8. It returns null on a non-2xx status,
     * on a null stream or on any Throwable, which is logged.
     */
    private static String fetchUrl(String url)
    {
        String str1 = null;
        InputStream localInputStream = null;
        HttpURLConnection localHttpURLConnection = null;
        try
        {
            localHttpURLConnection = LogUtil2.openConnection(url, "GET", null, "UTF-8");
            int j = localHttpURLConnection.getResponseCode();
            if ((j >= 200) && (j < 300))
            {
                localInputStream = localHttpURLConnection.getInputStream();
                if (localInputStream != null)
                {
                    str1 = LogUtil2.readStream(localInputStream, "UTF-8");
                }
            }
        }
        catch (Throwable localThrowable1)
        {
            LogUtil2.log("Control", "readFromPath", localThrowable1);
        }
        finally
        {
            // The stream and the connection are released on every path; an error from close is
            // ignored, so disconnect still runs.
            if (localInputStream != null)
                try
                {
                    localInputStream.close();
                }
                catch (Throwable localThrowable3)
                {
                }
            if (localHttpURLConnection != null)
                localHttpURLConnection.disconnect();
        }
        return str1;
    }
}
