/*
 * Static entry point of an Android reporting SDK. It initialises the reporting stack once per
 * Application, times activity sessions and named pages, and turns app calls into records: events,
 * errors, pushes, account and payment actions, tags and super properties. Most public methods
 * resolve the application context, copy their arguments and queue the real work on the executor
 * from EventReporter.getExecutor, so callers return at once. Session and page timing live in
 * static fields that startSession and onPageStart write on the caller's thread and that the pause
 * and page-end paths read back; durations use SystemClock.elapsedRealtime, while start and end
 * stamps use wall-clock time. When a new session finds no network it sets uploadFailed, and the
 * network listener that init installs starts an upload on the next connect.
 */
package com.qihoo.sdk.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.upload.AdvEventManager;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.ABTestSnapshot;
import com.qihoo.sdk.report.abtest.ABTestInstance;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.common.MultiprocessSharedPreferences;
import com.qihoo.sdk.report.common.NetworkMonitor;
import com.qihoo.sdk.report.common.NetworkListener;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.PrefsUtil;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.ReportHeader;
import com.qihoo.sdk.report.common.CrashHandler2;
import com.qihoo.sdk.report.common.SharedPrefsUtil;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.common.SessionStore;
import com.qihoo.sdk.report.common.DateStore;
import com.qihoo.sdk.report.common.DateStore.DateKey;
import com.qihoo.sdk.report.upload.UploadScheduler;
import com.qihoo.sdk.report.upload.EventReporter;
import com.qihoo.sdk.report.abtest.Logger;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.config.ConfigLoader;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.network.SurvivalServiceLauncher;
import com.qihoo.sdk.report.social.PlatformData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class QHStatAgent {
    public static final String TAG = "QHStatAgent";
    /**
     * Set at the end of init and cleared there when the Application changes. Some entry points
     * call init only while this is false; others call init every time and rely on this flag to
     * make the repeat a no-op.
     */
    static boolean initialized = false;
    /** The Application init ran for. */
    private static Context initializedApp = null;
    /**
     * Only setChannel writes this. getChannel returns it, so it is null until setChannel has run
     * in this process.
     */
    private static String channel;
    public static TestProvider qhABTestAPI = null;
    public static final String sdkVersion = "2.16.0_dd3fbd2b";
    private static boolean sdkEnabled = true;
    /**
     * Wall-clock time of the latest startSession, and 0 until the first one.
     * reportActivityDuration refuses to report while it is 0 or less, and recordEvent and
     * onPushEvent pass it to SessionStore.updateLastActive.
     */
    static long sessionStartTime = 0;
    /**
     * SystemClock.elapsedRealtime at the latest startSession. Pause handlers subtract it from the
     * current elapsed time, so a resume at 10,000 and a pause at 25,000 give 15,000 ms even if the
     * wall clock changes in between.
     */
    static long sessionResumeElapsed = 0;

    /**
     * Single-slot page state, written by onPageStart and read by onPageEnd. A second onPageStart
     * before the matching onPageEnd replaces the first page's id and times.
     */
    private static long pageStartElapsed = 0;
    private static String currentPageId = null;
    private static long pageStartTime = 0;
    /**
     * Name passed to the latest startSession; the manual onPause reports under this name.
     */
    private static String currentActivityName = null;

    /**
     * Read by postOnPauseInfo on the executor. When false, the SessionStore duration is still
     * saved but no page record is made for the activity.
     */
    static boolean activityDurationTrackEnabled = true;
    static boolean unusedFlag = false;
    /**
     * Set true by postLaunchInfo when a new session finds no network. The listener from
     * startListener then starts an upload on the next connect while this is true.
     */
    static boolean uploadFailed = false;
    /**
     * Read by init to switch on the A/B test Logger, and by reportActivityDuration to log a
     * warning when no session has started.
     */
    private static boolean loggingEnabled = false;
    static boolean pendingFlag = false;
    /**
     * Read by the task that onError(Context) queues; if it is still null when the task runs, no
     * crash report is posted.
     */
    static CrashHandler2 crashHandler;

    /**
     * Created eagerly; getQHStatAgent returns this one object, and all other members are static.
     */
    private static QHStatAgent instance = new QHStatAgent();
    /**
     * Keeps survivalFeedback to one network listener per Application; init clears it when the
     * Application changes, so the new one gets its own listener.
     */
    private static boolean survivalFeedbackRegistered = false;
    private static boolean activityCallbacksRegistered = false; //只注册一次
    private static HandlerThread handlerThread = null;
    private static long defaultTimeout = 5000;

    /**
     * Private, so the only instance is the one held in the field above.
     */
    private QHStatAgent(){
        
    }

    /**
     * Written by postLaunchInfo and read by the startListener callback and by isUploadFailed.
     */
    public static void setUploadFailed(boolean b) {
        LogUtil2.logDebug(TAG, "setUploadFailed isUploadFailed: " + b);
        uploadFailed = b;
    }

    public static boolean isUploadFailed() {
        return uploadFailed;
    }

    /**
     * Synchronized, so concurrent first calls cannot both run the setup. Setup runs in this order:
     * the multiprocess preferences and ConfigStore get the context, the optional A/B test instance
     * is built, UploadScheduler and the survival listener start, and finally config loading and
     * the retry listener are queued on the executor.
     */
    public static synchronized void init(final Context context) {
        LogUtil2.logDebug(TAG, "init");
        // A new Application is a new process: init runs again for it.
        if (initialized && initializedApp != ConfigStore.getAppContext(context)) {
            initialized = false;
            survivalFeedbackRegistered = false;
        }
        if (!initialized) {
            // getApplicationContext is tried first; if it throws, the given context is used as it
            // is for every step below.
            Context appContext;
            try {
                appContext = context.getApplicationContext();
            } catch (Throwable localThrowable) {
                appContext = context;
            }
            try {
                MultiprocessSharedPreferences.contextHolder.set(appContext);
                ConfigStore.init(appContext);


                // The A/B test instance is built only when QHConfig asks for it. Each config field
                // keeps its default unless its source supplies a value: the ABTest app key, the
                // logging flag, debug mode, the stored uid or the configured listener. The uid is
                // the one setUserId stored, so a uid set after init is not seen here until init
                // runs again.
                if (QHConfig.isAutoInitABTest()) {
                    ABTestConfig config = new ABTestConfig();
                    if (!TextUtils.isEmpty(LogUtil2.getABTestAppKey(context))) {
                        config.appKey = LogUtil2.getABTestAppKey(context);
                    }

                    if (isLoggingEnabled()) {
                        Logger.debugEnabled = true;
                    }
                    if (QHConfig.isDebugMode(context)) {
                        config.debug = true;
                    }
                    config.enabled = true;
                    String uid = PrefsUtil.getString(context, "uid", "");
                    if (!TextUtils.isEmpty(uid)) {
                        config.userId = uid;
                    }

                    if (QHConfig.getABTestListener() != null) {
                        config.listener = QHConfig.getABTestListener();
                    }

                    // The instance is registered under the main app key from LogUtil2.getAppKey,
                    // which every later ABTestInstance.getInstance call in this class uses.
                    // config.appKey carries the separate ABTest key when one exists.
                    ABTestInstance.init(context, LogUtil2.getAppKey(context), config);
                }


                // Runs on the calling thread, before the background task below is queued.
                UploadScheduler.start(appContext);
                QHStatAgent.survivalFeedback(appContext);
                final Context finalAppContext = appContext;

                // Within the task ConfigLoader.load comes first, so the upload-retry listener is
                // registered only after config has been loaded.
                EventReporter.getExecutor(appContext).execute(new Runnable() {
                    public void run() {
                        ConfigLoader.load(finalAppContext);
                        startListener(finalAppContext);
                    }
                });
            } catch (Throwable localThrowable2) {
                // A setup failure is always logged. It is also reported through onError with
                // category dcsdk when ConfigStore's error flags include 2, and postErrorInfo
                // counts such reports against its cap.
                if (LogUtil2.hasFlag(ConfigStore.getErrorFlags(), 2)) {
                    QHStatAgent.onError(context, LogUtil2.getStackTrace(localThrowable2), "dcsdk");
                }
                LogUtil2.logError(TAG, "", localThrowable2);
            }
            // Set even when setup threw, so a failed setup is not repeated for the same
            // Application. initializedApp is what the next call compares against.
            initialized = true;
            initializedApp = ConfigStore.getAppContext(context);
        }
    }

    /**
     * 注册页面生命周期监听
     *
     * @param context Application 上下文
     */
    public static void registerActivity(final Application context) {
        // Registers the lifecycle callbacks at most once. Once the flag is true, the manual
        // onResume and onPause do nothing, so a session is not counted twice. A null Application
        // does nothing and leaves the flag false, so a later call can still register.
        LogUtil2.logDebug(TAG, "registerActivity: application " + context);
        try {
            LogUtil2.logDebug("registerActivity", "init");
            if ((context != null) && (!activityCallbacksRegistered)) {
                // Set before registering, so a second call returns early.
                activityCallbacksRegistered = true;
                // ActivityLifecycleCallbacks needs API level 14; below that level nothing is
                // registered.
                if (Build.VERSION.SDK_INT >= 14)
                    context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                            //ignore
                        }

                        public void onActivityDestroyed(Activity activity) {
                            //ignore
                        }

                        public void onActivityPaused(final Activity activity) {
                            try {
                                // endTime is wall-clock time, while the duration is elapsed
                                // realtime measured from the resume that set sessionResumeElapsed.
                                long endTime = System.currentTimeMillis();
                                long durationRealTime = SystemClock.elapsedRealtime() - sessionResumeElapsed;
                                String act = activity.getClass().getName();
                                if (act != null)
                                    act = act.trim();
                                // Class names are trimmed and an empty name is not reported. Any
                                // exception is dropped here, so a reporting failure never reaches
                                // the app's lifecycle call.
                                if (!TextUtils.isEmpty(act)) {
                                    reportActivityDuration(ConfigStore.getAppContext(activity), act, endTime, durationRealTime);
                                }
                            } catch (Throwable t) {
                                //pass
                            }
                        }

                        public void onActivityResumed(final Activity activity) {
                            try {
                                String act = activity.getClass().getName();
                                if (act != null) {
                                    act = act.trim();
                                }
                                if (!TextUtils.isEmpty(act)) {
                                    // Each resume starts a new session through startSession, with
                                    // the current elapsed time as the base for the next pause
                                    // duration.
                                    startSession(ConfigStore.getAppContext(activity), act, SystemClock.elapsedRealtime());
                                }
                            } catch (Throwable t) {
                                //pass
                            }
                        }

                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            //ignore
                        }

                        public void onActivityStarted(Activity activity) {
                            //ignore
                        }

                        public void onActivityStopped(Activity activity) {
                            //ignore
                        }
                    });
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "registerActivity", t);
        }
    }

    /**
     * Called from the survivalFeedback network listener; an exception from the launcher is logged
     * and dropped.
     */
    protected static void startSurvivalService(Context context) {
        try {
            SurvivalServiceLauncher.start(context);
        } catch (Throwable t) {
            LogUtil2.logError(QHStatAgent.TAG, "startSurvivalService", t);
        }
    }


    public static QHStatAgent getQHStatAgent() {
        return instance;
    }

    /**
     * The first call installs the crash handler (QHStatAgent$18); each call posts the crash report
     * that the handler kept, if any.
     */
    public static void onError(Context context) {
        // init runs first so ConfigStore can resolve the app context. The crash-handler setup runs
        // on the caller's thread. The report is posted later on the executor, and the null check
        // on crashHandler happens when that task runs.
        LogUtil2.logDebug(TAG, "onError: context: " + context);
        try {
            QHStatAgent.init(context);
            final Context appContext = ConfigStore.getAppContext(context);
            if (crashHandler == null) {
                new QHStatAgent$18(appContext).run();
            }
            // The Thread object serves only as a Runnable: the executor calls its run method on
            // its own worker, and no separate thread is started.
            EventReporter.getExecutor(appContext).execute(new Thread(new Runnable() {
                public void run() {
                    if (crashHandler != null) {
                        crashHandler.reportFile(appContext);
                    }
                }
            }));
        } catch (Throwable t){
            LogUtil2.logError(TAG, "onError", t);
        }

    }


    /**
     * Passes a null category, which postErrorInfo reports without counting it against the dcsdk
     * cap.
     */
    public static void onError(Context context, final String error) {
        LogUtil2.logDebug(TAG, "onError: context: " + context + " error: " + error);
        onError(context, error, null);
    }

    /**
     * Only the context is resolved on the caller's thread; init, the dcsdk cap and the report
     * itself all happen in postErrorInfo on the executor.
     */
    public static void onError(Context context, final String error, final String cate) {
        LogUtil2.logDebug(TAG, "onError: context: " + context + " error: " + error + " level: " + cate);

        try {
            final Context appContext = ConfigStore.getAppContext(context);
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                public void run() {
                    postErrorInfo(appContext, error, cate);
                }
            });
        } catch (Throwable t){
            LogUtil2.logError(TAG, "onError", t);
        }
    }

    /**
     * Calls init itself when needed, before queuing. The platform data is handed to the A/B test
     * instance for the main app key on the executor.
     */
    public static void onSocialEvent(Context context, final PlatformData platformData) {
        LogUtil2.logDebug(TAG, "onSocialEvent: context: " + context + " platformData: " + platformData);
        try {
            final Context appContext = ConfigStore.getAppContext(context);

            if (!initialized) {
                init(context);
            }

            EventReporter.getExecutor(appContext).execute(new Runnable() {
                public void run() {
                    ABTestInstance.getInstance(LogUtil2.getAppKey(appContext)).onSocialEvent(platformData);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onSocialEvent", t);
        }
    }

    /**
     * Every onEvent overload ends in recordEvent. An argument an overload does not take is filled
     * with no label, no map, count 1, level L5, plan A, and no test case or tag.
     */
    public static void onEvent(Context context, String eventId) {
        LogUtil2.logDebug(TAG, "onEvent conetext: " + context + " event_id: " + eventId);
        recordEvent(context, eventId, null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventId, int acc) {
        LogUtil2.logDebug(TAG, "onEvent conetext: " + context + " event_id: " + eventId + " acc: " + acc);
        recordEvent(context, eventId, null, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);

    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        LogUtil2.logDebug(TAG, "onEvent conetext: " + context + " event_id: " + eventId + " label: " + label + " acc: " + acc);
        recordEvent(context, eventId, label, null, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        LogUtil2.logDebug(TAG, "onEvent: context: " + context + " event_id: " + eventId + " label: " + label + " acc: " + acc + " level: " + uploadLevel + " plan: " + samplingPlan);
        recordEvent(context, eventId, label, null, acc, uploadLevel, samplingPlan, null, null);
    }


    /**
     * Map variants hand the map to recordEvent, which copies it before queuing, so the caller may
     * reuse the map once the call returns.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        LogUtil2.logDebug(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + map);
        recordEvent(context, eventId, null, map, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, int acc) {
        LogUtil2.logDebug(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + map + " acc: " + acc);
        recordEvent(context, eventId, null, map, acc, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map, int acc, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        LogUtil2.logDebug(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + map + " acc: " + acc + " level: " + uploadLevel + " plan: " + samplingPlan);
        recordEvent(context, eventId, null, map, acc, uploadLevel, samplingPlan, null, null);
    }

    /**
     * Only overload that forwards a test case string and an AbTestTag to EventReporter; the label
     * is always null here.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map, int acc, DataUploadLevel uploadLevel, SamplingPlan samplingPlan, String ceConfig, AbTestTag abTestTag) {
        LogUtil2.logDebug(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + map + " acc: " + acc + " level: " + uploadLevel + " plan: " + samplingPlan + " testCase: " + ceConfig + " testTag: " + abTestTag);
        recordEvent(context, eventId, null, map, acc, uploadLevel, samplingPlan, ceConfig, abTestTag);
    }

    /**
     * The status value travels in the acc slot of recordEvent, so EventReporter gets it where
     * counting events get their count.
     */
    public static void onStatusEvent(Context context, String event, int status) {
        LogUtil2.logDebug(TAG, "onStatusEvent: context: " + context + " event_id: " + event + " status: " + status);
        recordEvent(context, event, null, null, status, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onStatusEvent(Context context, String event, String label, int status) {
        LogUtil2.logDebug(TAG, "onStatusEvent: context: " + context + " event_id: " + event + "label: " + label + " status: " + status);
        recordEvent(context, event, label, null, status, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    /**
     * Keeps the upload level fixed at L5, while the sampling plan, test case and tag come from the
     * caller.
     */
    public static void onStatusEvent(Context context, String event, String label, int status, SamplingPlan samplingPlan, String ceConfig, AbTestTag abTestTag) {
        LogUtil2.logDebug(TAG, "onStatusEvent: context: " + context + " event_id: " + event + "label: " + label + " status: " + status + " plan: " + samplingPlan + " testCase: " + ceConfig + " testTag: " + abTestTag);
        recordEvent(context, event, label, null, status, DataUploadLevel.L5, samplingPlan, ceConfig, abTestTag);
    }

    /**
     * Passes a null label, which the map below leaves out of the ext object.
     */
    public static void onPushEvent(Context context, String messageId, final long type) {
        LogUtil2.logDebug(TAG, "onPushEvent context: " + context + " messageId: " + messageId + " type: " + type);
        onPushEvent(context, messageId, type, null);
    }

    /**
     * Push events do not go through recordEvent and ReportDispatcher. They are built into a small
     * JSON record and sent straight to NetworkUploader from the executor. Last-active time is
     * updated and the timestamp taken on the caller's thread, so t reflects the time of the call
     * even if the executor is busy.
     */
    public static void onPushEvent(final Context context, final String messageId, final long type, final String label) {
        LogUtil2.logDebug(TAG, "onPushEvent: " + String.format("context: " + context + "message_id: %s type: %d lable: %s", messageId, type, label));
        try {
            SessionStore.updateLastActive(context, sessionStartTime);
            final Context appContext = ConfigStore.getAppContext(context);

            // org.json's put removes a key whose value is null, so a null messageId or label
            // leaves that key out of ext. The type key is always present, as a decimal string.
            final Map<String, String> map = new HashMap<String, String>();
            map.put("id", messageId);
            map.put("type", String.valueOf(type));
            map.put("label", label);
            final long timestamp = System.currentTimeMillis();
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                public void run() {
                    JSONObject jo1 = new JSONObject();
                    try {
                        jo1.put("t", timestamp);
                        JSONObject jo = new JSONObject();
                        Iterator itr = map.keySet().iterator();
                        while (itr.hasNext()) {
                            String key = (String) itr.next();
                            jo.put(key, map.get(key));
                        }
                        jo1.put("ext", jo);
                    } catch (Throwable t) {
                    }

                    // Example: messageId m1, type 2 and no label give {t:<time>, ext:{id:m1,
                    // type:"2"}}. uploadJsonArray then wraps that as {push:[record], type:2}.
                    uploadJsonArray(appContext, "push", jo1, type);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPushEvent", t);
        }
    }

    /**
     * Wraps one record in a one-element array under key. It adds a numeric top-level type only
     * when type is positive, so 0 or a negative value leaves that field out. Config is loaded just
     * before the upload. The boolean result is NetworkUploader's, and onPushEvent ignores it.
     */
    private static boolean uploadJsonArray(final Context context, final String key, final JSONObject content, final long type) {
        JSONObject jobGzip = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(content);

            jobGzip.put(key, jsonArray);
            if (type > 0) {
                jobGzip.put("type", type);
            }
        } catch (Throwable t) {
            LogUtil2.logError(QHStatAgent.TAG, "", t);
        }
        LogUtil2.logDebug(TAG, jobGzip.toString());
        ConfigLoader.load(context);
        return NetworkUploader.upload(context, jobGzip);
    }

    /**
     * Packs the download fields under their short keys and sends them as event __DC_DOWN__ with
     * count 1 through the map overload. type becomes a decimal string, and fields passed as null
     * stay in the map as null values.
     */
    public static void onDownEvent(Context context, String si, long type, String from, String pos, String at, String rid, String label, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        LogUtil2.logDebug(TAG, "onDownEvent: context: " + context + " resource_id: " + si + " type: " + type + " source: " + from + " position: " + pos + " operation: " + at + " refererId: " + rid + "label: " + label + "uploadLevel: " + uploadLevel + " samplingPlan: " + samplingPlan);
        Map map = new HashMap();
        map.put("si", si);
        map.put("type", String.valueOf(type));
        map.put("fm", from);
        map.put("pos", pos);
        map.put("at", at);
        map.put("rid", rid);
        map.put("label", label);
        onEvent(context, "__DC_DOWN__", map, 1, uploadLevel, samplingPlan);
    }

    public static void onRegister(String accountId, Map<String, String> extraAttr) {
        onRegister(accountId, null, extraAttr);
    }

    /**
     * Takes its context from ConfigStore.getContext rather than from an argument. An empty
     * accountId is rejected with a warning before anything is queued. Extra attributes are copied,
     * so the caller's map may change afterwards. The register call runs on the executor only if an
     * A/B test instance exists for the main app key.
     */
    public static void onRegister(String accountId, String parentId, Map<String, String> extraAttr) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                LogUtil2.logWarn(TAG, "onRegister accoundId 不能为空 ");
                return;
            }

            final Map<String, String> cache = new HashMap<>();
            if (extraAttr != null && extraAttr.size() > 0) {
                cache.putAll(extraAttr);
            }

            final String uid = accountId;
            final String parentUid = parentId;

            ExecutorService runner = EventReporter.getExecutor(ConfigStore.getContext());

            runner.submit(new Runnable() {
                @Override
                public void run() {
                    ABTestInstance instance = ABTestInstance.getInstance(LogUtil2.getAppKey(ConfigStore.getContext()));
                    if (instance != null) {
                        instance.onRegister(uid, parentUid, cache);
                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(QHStatAgent.TAG, "onRegister", t);
        }
    }

    /**
     * Same shape as onRegister, but queued with execute and wrapped in its own catch, so a failure
     * inside the task is dropped without logging.
     */
    public static void onAccountLogin(String accountId, String parentId) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                LogUtil2.logWarn(TAG, "accountId  不能为空");
                return;
            }

            final Context appContext = ConfigStore.getContext();
            final String uid = accountId;
            final String parentUid = parentId;
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ABTestInstance instance = ABTestInstance.getInstance(LogUtil2.getAppKey(appContext));
                        if (instance != null) {
                            instance.onAccountLogin(uid, parentUid);
                        }
                    } catch (Throwable ignored) {

                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onAccountLogin", t);
        }
    }

    public static void onAccountLogin(String accountId) {
        onAccountLogin(accountId, null);
    }

    /**
     * Has no argument to check; the logout is forwarded on the executor whenever an A/B test
     * instance exists.
     */
    public static void onAccountLogout() {
        try {
            final Context appContext = ConfigStore.getContext();

            EventReporter.getExecutor(appContext).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ABTestInstance instance = ABTestInstance.getInstance(LogUtil2.getAppKey(appContext));
                        if (instance != null) {
                            instance.onAccountLogout();
                        }
                    } catch (Throwable ignored) {

                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onAccountLogout", t);
        }
    }

    /**
     * 支付事件统计
     *
     * @param orderId       订单号
     * @param orderProducts 订单相关产品信息
     * @param amount        订单金额
     */
    public static void onPay(String orderId, double amount, Map<String, String> orderProducts) {
        // Order id and amount are passed on unchecked. Only the product map is copied, and a null
        // or empty map becomes an empty one.
        try {
            final String fOrderId = orderId;
            final double fAmount = amount;
            final Map<String, String> fOrderProducts = new HashMap<>();
            if (orderProducts != null && orderProducts.size() > 0) {
                fOrderProducts.putAll(orderProducts);
            }

            final Context appContext = ConfigStore.getContext();
            EventReporter.getExecutor(appContext).submit(new Runnable() {
                @Override
                public void run() {
                    ABTestInstance instance = ABTestInstance.getInstance(LogUtil2.getAppKey(appContext));
                    if (instance != null) {
                        instance.onPay(fOrderId, fAmount, fOrderProducts);
                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPay", t);
        }
    }

    /**
     * Forwards the three values unchanged to the A/B test instance on the executor, if one exists.
     */
    public static void onOrder(String orderId, String productId, double amount) {
        try {
            final String fOrderId = orderId;
            final String fProductId = productId;
            final double fAmount = amount;

            final Context appContext = ConfigStore.getContext();
            EventReporter.getExecutor(appContext).submit(new Runnable() {
                @Override
                public void run() {
                    ABTestInstance instance = ABTestInstance.getInstance(LogUtil2.getAppKey(appContext));
                    if (instance != null) {
                        instance.onOrder(fOrderId, fProductId, fAmount);
                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onOrder", t);
        }
    }

    /**
     * Every onEvent and onStatusEvent overload ends here. Last-active time is updated on the
     * caller's thread using the current sessionStartTime. The map is shallow-copied, so later
     * edits by the caller do not reach the queued task. The upload level is resolved inside the
     * task, off the caller's thread, since resolveUploadLevel reads stored per-event settings.
     */
    static void recordEvent(final Context context, final String eventId, final String label, final Map<String, String> map, final int acc, final DataUploadLevel uploadLevel, final SamplingPlan samplingPlan, final String testCase, final AbTestTag testTag) {
        try {
            final Context appContext = ConfigStore.getAppContext(context);
            SessionStore.updateLastActive(appContext, sessionStartTime);

            // A null or empty map becomes an empty copy, so EventReporter never receives null
            // here.
            final Map cache = new HashMap();
            if ((map != null) && (map.size() > 0)) {
                cache.putAll(map);
            }
            ExecutorService runner = EventReporter.getExecutor(appContext);
            runner.execute(new Runnable() {
                public void run() {
                    DataUploadLevel dataUploadLevel = QHStatAgent.resolveUploadLevel(appContext, eventId, uploadLevel);
                    EventReporter.onEvent(appContext, eventId, label, cache, acc, dataUploadLevel, samplingPlan, testCase, testTag);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onEvent", t);
        }
    }

    /**
     * Like the map overloads of onEvent with count 1, but the level and plan are chosen by the
     * caller.
     */
    private static void recordMapEvent(Context context, String eventId, Map map, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        recordEvent(context, eventId, null, map, 1, uploadLevel, samplingPlan, null, null);
    }

    /**
     * Calls EventReporter directly on the calling thread with level L9 and sampling plan NONE,
     * then asks AdvEventManager to upload for the same event id. No level lookup and no
     * last-active update happen.
     */
    private static void recordSystemEvent(Context context, String eventId, Map map) {
        EventReporter.onEvent(context, eventId, null, map, 1, DataUploadLevel.L9, SamplingPlan.NONE, null, null);
        AdvEventManager.uploadAsync(context, eventId);
    }

    /**
     * Looks up a stored JSON setting for eventId in SP_EVENTLIST_FILE_NAME; with no entry, the
     * caller's level is kept. Key t triggers an AdvEventManager upload for the event, and key l
     * overrides the level only when it is 5 or 9. Example: a stored {"l":9} turns a caller's L5
     * into L9, while {"l":1} leaves L5. A parse error keeps whatever level was set before it.
     */
    private static DataUploadLevel resolveUploadLevel(Context context, String eventId, DataUploadLevel uploadLevel) {
        try {
            String tmpStr = SharedPrefsUtil.getString3(context, "SP_EVENTLIST_FILE_NAME", eventId);
            if (TextUtils.isEmpty(tmpStr)) {
                LogUtil2.logDebug(TAG, "onEvent eventName is not in control " + "eventList eventName: " + eventId);
            } else {
                JSONObject jobject = new JSONObject(tmpStr);
                if (jobject.has("t")) {
                    AdvEventManager.uploadAsync(context, eventId);
                }

                if (jobject.has("l")) {
                    int level = jobject.getInt("l");
                    if (level == 5) {
                        uploadLevel = DataUploadLevel.L5;
                    } else if (level == 9) {
                        uploadLevel = DataUploadLevel.L9;
                    }
                }
            }
        } catch (Throwable t) {

        }
        return uploadLevel;
    }


    /**
     * Manual counterpart of the lifecycle pause callback; it does nothing once registerActivity
     * has installed callbacks. It uses the same sessionResumeElapsed base, and the name is
     * whatever the last startSession stored.
     */
    public static void onPause(final Context activity) {
        LogUtil2.logDebug(TAG, "onPause: context: " + activity);
        try {
            if (!activityCallbacksRegistered) {
                reportActivityDuration(ConfigStore.getAppContext(activity), currentActivityName, System.currentTimeMillis(), SystemClock.elapsedRealtime() - sessionResumeElapsed);
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPause", t);
        }
    }

    /**
     * sessionStartTime is read on the caller's thread and handed to the task. So the page record
     * starts at the session that was active at pause time, even if another resume changes the
     * field before the task runs. With no session yet (0), nothing is queued.
     */
    private static void reportActivityDuration(final Context context, final String activityName, final long endTime, long duration) {
        try {
            if (QHStatAgent.sessionStartTime <= 0) {
                if (isLoggingEnabled()) Log.w(TAG, "start is 0");
                return;
            }

            long startTime = QHStatAgent.sessionStartTime;
            final long fDuration = duration;
            final long fStartTime = startTime;
            ExecutorService runner = EventReporter.getExecutor(context);
            runner.execute(new Runnable() {
                @Override
                public void run() {
                    postOnPauseInfo(context, activityName, fStartTime, endTime, fDuration);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPause", t);
        }
    }

    /**
     * The duration is always saved to SessionStore first. A page record for the activity follows,
     * with tag A and no label or test case, only when activity tracking is on.
     */
    private static void postOnPauseInfo(Context context, String activityName, long startTime, long endTime, long duration) {
        try {
            if (!initialized) {
                init(context);
            }
            SessionStore.saveDuration(context, activityName, duration, endTime);
            if (activityDurationTrackEnabled) {
                recordPage(context, activityName, startTime, endTime, duration, null, null, AbTestTag.A);
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "postOnPauseInfo", t);
        }
    }

    /**
     * The activity name comes from LogUtil2.getActivityName; the call is skipped when lifecycle
     * callbacks are registered.
     */
    public static void onResume(final Context activity) {
        LogUtil2.logDebug(TAG, "onResume: context: " + activity);
        try {
            if (!activityCallbacksRegistered) {
                startSession(ConfigStore.getAppContext(activity), LogUtil2.getActivityName(activity), SystemClock.elapsedRealtime());
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onResume", t);
        }
    }

    /**
     * Same as onResume(Context) but with a name chosen by the caller, which later becomes the page
     * id of the pause record.
     */
    public static void onResume(final Context activity, final String activityName) {
        LogUtil2.logDebug(TAG, String.format("onResume conetext: " + activity + "activityName: %s ", activityName));
        try {
            if (!activityCallbacksRegistered) {
                startSession(ConfigStore.getAppContext(activity), activityName, SystemClock.elapsedRealtime());
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onResume", t);
        }
    }

    /**
     * 每次激活，启动一次Session
     */
    private static void startSession(final Context context, String activityName, long resumeElapsed) {
        // The fields are written on the caller's thread before queuing, so a pause that follows at
        // once already sees the new start time and elapsed base.
        try {
            final long startTime = System.currentTimeMillis();
            sessionStartTime = startTime;
            sessionResumeElapsed = resumeElapsed;
            currentActivityName = activityName;
            LogUtil2.logDebug("Session", "onResume------->" + currentActivityName);
            EventReporter.getExecutor(context).execute(new Runnable() {
                public void run() {
                    // Uses the start time taken when the task was queued, so a later resume
                    // does not change the value it sees.
                    postLaunchInfo(context, startTime);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "", t);
        }
    }

    /**
     * Runs on the executor and calls init each time. A session that SessionStore does not consider
     * new does nothing more. A new session marks the start date and dispatches a header record. An
     * upload then starts at once if the network is up; otherwise uploadFailed is set, so the
     * startListener callback uploads on reconnect.
     */
    private static void postLaunchInfo(Context context, long startTime) {
        init(context);
        Boolean isNewSession = SessionStore.isNewSession(context, startTime);
        if (isNewSession) {
            DateStore.markDate(context, DateKey.StartDate.name());
            JSONObject header = ReportHeader.createHeader(context, LogUtil2.getAppKey(context));
            LogUtil2.logDebug(TAG, header.toString());
            // Inside this branch isNewSession is true, so 3L is always what is passed here;
            // recordPage passes 0L for page records.
            ReportDispatcher.reportDuration(context, header, isNewSession.booleanValue() ? 3L : 0L, DataUploadLevel.L5);
            if (LogUtil2.isNetworkAvailable(context)) {
                LogUtil2.startUpload(context, isNewSession.booleanValue());
            } else {
                LogUtil2.logDebug("clientData", header.toString());
                setUploadFailed(true);
            }
        }
    }

    /**
     * Calls init if needed, then takes both times on the caller's thread. No record is made until
     * onPageEnd arrives with a matching id.
     */
    public static void onPageStart(final Context context, final String pageId) {
        LogUtil2.logDebug(TAG, String.format("onPageStart conetext: " + context + "pageId: %s ", pageId));
        try {
            if (!initialized) {
                init(context);
            }

            pageStartTime = System.currentTimeMillis();
            pageStartElapsed = SystemClock.elapsedRealtime();
            currentPageId = pageId;

            LogUtil2.logDebug("Page", "Start:" + pageId + "," + pageStartTime);
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPageStart", t);
        }
    }


    /**
     * Uses no label, no test case and tag A.
     */
    public static void onPageEnd(Context context, String pageName) {
        LogUtil2.logDebug(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s ", pageName));
        onPageEnd(context, pageName, null, null, AbTestTag.A);
    }

    /**
     * Uses the given label, no test case and tag A.
     */
    public static void onPageEnd(Context context, String pageName, String label) {
        LogUtil2.logDebug(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s label: %s", pageName, label));
        onPageEnd(context, pageName, label, null, AbTestTag.A);
    }

    /**
     * The duration is the elapsed realtime since onPageStart, and the start stamp is onPageStart's
     * wall-clock time. Ids are compared ignoring case, so onPageStart("Home") and
     * onPageEnd("home") match.
     */
    public static void onPageEnd(final Context activity, final String pageId, final String label, final String abtest, final AbTestTag _abtestTag) {
        LogUtil2.logDebug(TAG, String.format("onPageEnd conetext: " + activity + "pageId: %s label: %s testCase: %s AbTestTag: %s", pageId, label, abtest, _abtestTag));
        try {
            long currentTimeMillis = System.currentTimeMillis();

            long durationRealTime = SystemClock.elapsedRealtime() - pageStartElapsed;
            String startId = currentPageId;
            long startTime = pageStartTime;

            LogUtil2.logDebug("Page", "End:" + pageId + "," + currentTimeMillis + ",startId=" + startId + ",durRealTime=" + durationRealTime);
            // A page id that differs from the one given to onPageStart is logged, and no record
            // is made for it. A null pageId throws here and is only logged.
            if (!pageId.equalsIgnoreCase(startId)) {
                LogUtil2.logInfo("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
                return;
            }
            Context context = ConfigStore.getAppContext(activity);
            recordPage(context, pageId, startTime, currentTimeMillis, durationRealTime, label, abtest, _abtestTag);

        } catch (Throwable t) {
            LogUtil2.logError(TAG, "onPageEnd", t);
        }
    }

    /**
     * Builds the page record on the executor with short keys: at is the page id, l the label, t
     * the start wall-clock time, d the end wall-clock time and v the duration in ms. org.json's
     * put drops a null label. abtest is added only when non-empty, and abtest_ret only for a
     * non-null tag, as its enum name. A JSON error still dispatches the partial record.
     */
    static void recordPage(final Context context, final String pageId, final long startTime, final long currentTimeMillis, final long durationRealTime, final String pageLabel, final String abtest, final AbTestTag _abtestTag) {
        ExecutorService runner = EventReporter.getExecutor(context);
        runner.execute(new Runnable() {
            public void run() {
                JSONObject page = new JSONObject();
                try {
                    page.put("at", pageId);
                    page.put("l", pageLabel);
                    page.put("t", startTime);
                    page.put("d", currentTimeMillis);
                    page.put("v", durationRealTime);
                    if (!TextUtils.isEmpty(abtest)) {
                        page.put("abtest", abtest);
                    }
                    if (_abtestTag != null) {
                        page.put("abtest_ret", _abtestTag.name());
                    }
                } catch (Throwable t) {
                    LogUtil2.logError(TAG, "onPageEnd", t);
                }
                ReportDispatcher.reportDuration(context, page, 0L, DataUploadLevel.L5);
            }
        });
    }

    /**
     * Forces an upload: init and LogUtil2.startUpload(app, true) both run on the executor, and any
     * failure there is dropped.
     */
    public static void upload(final Context context) {
        LogUtil2.logDebug(TAG, "upload: context: " + context);
        final Context app = context.getApplicationContext();
        EventReporter.getExecutor(app).execute(new Runnable() {

            @Override
            public void run() {
                try {
                    init(context);
                    LogUtil2.startUpload(app, true);
                } catch (Throwable t) {

                }
            }
        });
    }

    /**
     * Only 0 and 1 are accepted; other values change nothing. When LogUtil2.getReportPolicy
     * returns 0 and 1 is requested, an upload starts; from 1 to 0, the instant upload is
     * cancelled; the same value is only stored again. Example: policy 0 in place and reportModel 1
     * give startUpload(appContext, false), then 1L is stored under local_report_policy.
     */
    @SuppressLint({"InlinedApi"})
    public static void setDefaultReportPolicy(Context context, int reportModel) {
        LogUtil2.logDebug(TAG, "setDefaultReportPolicy: context: " + context + " reportModel: " + reportModel);
        try {
            init(context);
            Context appContext = ConfigStore.getAppContext(context);
            LogUtil2.logDebug("reportType", String.valueOf(reportModel));
            if (reportModel == 0 || reportModel == 1) {
                if (reportModel == 1 && LogUtil2.getReportPolicy(appContext) == 0) {
                    LogUtil2.startUpload(appContext, false);
                } else if (reportModel == 0 && LogUtil2.getReportPolicy(appContext) == 1) {
                    LogUtil2.cancelInstantUpload(appContext);
                }
                SharedPrefs.put(appContext, "local_report_policy", Long.valueOf(reportModel));
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "setDefaultReportPolicy", t);
        }
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * The A/B test Logger picks this up only at the next init that builds the instance.
     */
    public static void setLoggingEnabled(boolean enable) {
        LogUtil2.logDebug(TAG, "setLoggingEnabled enableLogging: " + enable);
        loggingEnabled = enable;
    }

    /**
     * Writes header field tags for the main app key on the executor.
     */
    public static void setTags(Context context, final String value) {
        LogUtil2.logDebug(TAG, "setTags: context: " + context + " tags: " + value);
        try {
            final Context appContext = ConfigStore.getAppContext(context);
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                public void run() {
                    ReportHeader.setHeaderField(appContext, LogUtil2.getAppKey(appContext), "tags", value);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "setTags", t);
        }
    }

    /**
     * The enum constant's name is used as the header field, so tag3 writes field tag3. A null
     * context is refused here, and the field is written on the executor.
     */
    public static void setExtraTag(Context context, String tagValue, ExtraTagIndex extraTagIndex) {
        LogUtil2.logDebug(TAG, "setExtraTag: context: " + context + " tagValue: " + tagValue + " ExtraTagIndex:" + extraTagIndex);
        try {
            if (context == null) {
                LogUtil2.logInfo(TAG, "参数context为空值，请传入非空值");
                return;
            }
            final Context appContext = ConfigStore.getAppContext(context);
            final ExtraTagIndex index = extraTagIndex;
            final String value = tagValue;
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                @Override
                public void run() {
                    ReportHeader.setHeaderField(appContext, LogUtil2.getAppKey(appContext), index.name(), value);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "setExtraTag", t);
        }
    }

    /**
     * Stores uid in preferences on the executor. init reads it for the A/B test user id, so it
     * affects only later inits.
     */
    @Deprecated
    public static void setUserId(Context context, final String value) {
        LogUtil2.logDebug(TAG, "setUserId: context: " + context + " userId: " + value);
        try {
            final Context appContext = ConfigStore.getAppContext(context);
            EventReporter.getExecutor(appContext).execute(new Runnable() {
                public void run() {
                    PrefsUtil.putString(appContext, "uid", value);
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "setUserId", t);
        }
    }


    /**
     * Runs on the caller's thread, not the executor. The static is set first and header field ch
     * second, so if the header write throws, the static keeps the new value.
     */
    public static void setChannel(Context context, String c) {
        LogUtil2.logDebug(TAG, "setChannel: context: " + context + " channel: " + c);
        try {
            channel = c;
            ReportHeader.setHeaderField(context, LogUtil2.getAppKey(context), "ch", c);
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "setChannel", t);
        }
    }

    /**
     * The context argument is not used.
     */
    public static String getChannel(Context context) {
        return channel;
    }

    /**
     * Returns null when LogUtil2 throws.
     */
    public static String getM2(Context context) {
        String m2 = null;
        try {
            m2 = LogUtil2.getM2(context);
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "getM2", t);
        }
        return m2;
    }

    /**
     * init runs first. The flag applies to pause tasks that run after it is set.
     */
    public static void openActivityDurationTrack(Context context, boolean value) {
        LogUtil2.logDebug(TAG, "openActivityDurationTrack: context: " + context + "enabled: " + value);
        try {
            init(context);
            activityDurationTrackEnabled = value;
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "openActivityDurationTrack", t);
        }
    }

    /**
     * Registers one network listener per Application. On a connect event it starts the survival
     * service only when the survival send date has changed and the configured interval has passed;
     * && checks the interval only after the date test succeeds. The service is started with the
     * context given here, while the checks use the app context.
     */
    @Deprecated
    public static void survivalFeedback(Context context) {
        LogUtil2.logDebug(TAG, "survivalFeedback context: " + context);
        try {
            final Context appContext = ConfigStore.getAppContext(context);
            final Context application = context;
            LogUtil2.logDebug("survivalFeedback", "registed=" + survivalFeedbackRegistered);
            if (!survivalFeedbackRegistered) {
                NetworkMonitor.register(appContext, new NetworkListener() {
                    @Override
                    public void onChange(boolean connect, String state, NetworkInfo.State type) {
                        if (connect && isSurvivalDateChanged(appContext) && isSurvivalTimeReached(appContext)) {
                            startSurvivalService(application);
                        }
                    }
                });
                survivalFeedbackRegistered = true;
            }

        } catch (Throwable t) {
            LogUtil2.logError(TAG, "survivalFeedback", t);
        }
    }

    private static boolean isSurvivalDateChanged(Context context) {
        return DateStore.isDateChanged(context, DateKey.SurvivalSendDate.name());
    }

    private static boolean isSurvivalTimeReached(Context context) {
        return DateStore.isIntervalPassed(context, DateKey.SurvivalSendTime.name(), ConfigStore.getSurvivalInterval(context));
    }

    /**
     * Rejects a null context or a null or empty map. Saves on the caller's thread, unlike the
     * removal methods, which queue. It differs from setSuperPropertiesOnce only in passing false
     * as the last argument.
     */
    public static void setSuperProperties(Context context, Map<String, String> props) {
        if ((context == null) || (props == null) || (props.size() <= 0)) {
            LogUtil2.logDebug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
            return;
        }
        Context appContext = context.getApplicationContext();
        LogUtil2.saveSuperProperties(appContext, new JSONObject(props), false);
    }

    /**
     * Same checks as setSuperProperties, but passes true as the last argument to
     * saveSuperProperties.
     */
    public static void setSuperPropertiesOnce(Context context, Map<String, String> props) {
        if ((context == null) || (props == null) || (props.size() <= 0)) {
            LogUtil2.logDebug(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
            return;
        }
        Context appContext = context.getApplicationContext();
        LogUtil2.saveSuperProperties(appContext, new JSONObject(props), true);
    }

    /**
     * 删除超级属性
     */
    public static void removeSuperProperties(Context context, final String key) {
        // A null context or an empty key is refused. The key's removal runs on the executor, so
        // the call returns before the property is gone.
        if ((context == null) || (TextUtils.isEmpty(key))) {
            LogUtil2.logDebug(TAG, "删除超级属性失败,请检查传入context、name的值");
            return;
        }
        final Context appContext = context.getApplicationContext();
        EventReporter.getExecutor(appContext).execute(new Runnable() {
            public void run() {
                LogUtil2.removeSuperProperty(appContext, key);
            }
        });
    }

    /**
     * 删除所有超级属性
     */
    public static void removeAllSuperProperties(Context context) {
        // A null context is refused. The clear is queued, unlike setSuperProperties, so the call
        // returns before the properties are gone.
        if (context == null) {
            LogUtil2.logDebug(QHStatAgent.TAG, "删除超级属性失败,请检查传入context的值");
            return;
        }
        final Context appContext = context.getApplicationContext();
        EventReporter.getExecutor(appContext).execute(new Runnable() {
            public void run() {
                LogUtil2.clearSuperProperties(appContext);
            }
        });
    }

    /**
     * This and the three A/B test calls below run on the caller's thread. Each looks up the
     * instance by the main app key, using the context from ConfigStore.getContext.
     */
    public static void setCustomLabels(Map<String, String> map) {
        LogUtil2.logDebug(TAG, "setCustomLabels labels: " + map);
        ABTestInstance.getInstance(LogUtil2.getAppKey(ConfigStore.getContext())).setCustomLabels(map);
    }

    public static void onNewIntent(Intent intent) {
        LogUtil2.logDebug(TAG, "onNewIntent");
        ABTestInstance.getInstance(LogUtil2.getAppKey(ConfigStore.getContext())).onNewIntent(intent);
    }

    public static void setListener(ABTestListener abTestListener) {
        LogUtil2.logDebug(TAG, "setListener listener: " + abTestListener);
        ABTestInstance.getInstance(LogUtil2.getAppKey(ConfigStore.getContext())).setListener(abTestListener);
    }

    /**
     * Returns the A/B test instance's snapshot synchronously on the caller's thread.
     */
    public static ABTestSnapshot getSnapshot() {
        LogUtil2.logDebug(TAG, "getSnapshot ");
        return ABTestInstance.getInstance(LogUtil2.getAppKey(ConfigStore.getContext())).getSnapshot();
    }

    /**
     * Each call returns a new builder.
     */
    public static ProfileBuilder getProfileBuilder() {
        return new ProfileBuilder();
    }

    /**
     * Used as the last test in the startListener condition. It sets pendingFlag and returns true,
     * so it runs only when the device has connected and uploadFailed is true.
     */
    private static boolean markPending() {
        pendingFlag = true;
        return true;
    }

    /**
     * Called from init's background task after config has loaded. On every connect event while
     * uploadFailed is true, an upload starts with the same argument upload() uses.
     */
    private static void startListener(final Context context) {
        try {
            LogUtil2.logDebug(TAG, "startListener");
            NetworkMonitor.register(context, new NetworkListener() {
                @Override
                public void onChange(boolean connect, String state, NetworkInfo.State type) {
                    if (connect && uploadFailed && markPending()) {
                        LogUtil2.startUpload(context, true);
                    }
                }
            });
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "startListener", t);
        }
    }

    /**
     * Runs on the executor after init. Category dcsdk is matched ignoring case and counted in the
     * static ConfigStore.sdkErrorCount: counts 0, 1 and 2 pass and are bumped, and at 3 the call
     * returns before any record is built. A null category or any other category is always
     * reported.
     */
    private static void postErrorInfo(Context context, String error, String category) {
        try {
            init(context);
            // the SDK's own errors are reported at most three times
            if (category != null && category.equalsIgnoreCase("dcsdk")) {
                if (ConfigStore.sdkErrorCount >= 3) {
                    return;
                }
                ConfigStore.sdkErrorCount++;
            }
            // The error record carries the current activity name, time and app version, and is
            // filed under the current session id.
            JSONObject errorInfo = EventBuilder.buildError(error, category, LogUtil2.getActivityName(context), System.currentTimeMillis(), ConfigStore.getAppVersion());
            LogUtil2.logDebug(TAG, errorInfo.toString());
            Context appContext = ConfigStore.getAppContext(context);
            ReportDispatcher.reportException(appContext, SessionStore.getSessionId(appContext), errorInfo);
            // In debug mode, with the network up, an upload starts at once; otherwise the record
            // waits for the next upload.
            if (QHConfig.isDebugMode(appContext) && LogUtil2.isNetworkAvailable(appContext)) {
                LogUtil2.startUpload(context, true);
            }
        } catch (Throwable t) {
            LogUtil2.logError(TAG, "postErrorInfo", t);
        }
    }

    /** Upload urgency of a record: L9 goes out at once, L5 and L1 wait for the next upload. */
    public enum DataUploadLevel {
        L1,
        L5,
        L9
    }

    /** Sampling plan an event is checked against (ConfigStore.shouldSample); NONE is never sampled out. */
    public enum SamplingPlan {
        A,
        B,
        NONE
    }

    /** Header fields set by setExtraTag. */
    public enum ExtraTagIndex {
        tag1,
        tag2,
        tag3,
        tag4,
        tag5,
        tag6,
        tag7,
        tag8,
        tag9,
        tag10
    }

    /** Kinds of record whose upload level QHConfig.setDataUploadLevel sets. */
    public enum DataType {
        Page
    }
}
