/*
 * Static entry point for the statistics SDK: almost every public call logs its arguments, switches
 * to the application context and hands a task object to the executor from
 * EventReporter.getExecutor, so callers return at once and the work runs later. Shared static
 * fields carry the current session start, the resumed activity name and the page being timed
 * between the resume/pause and page start/end pairs, which must be called in those orders. init
 * runs its body once per process, and many entry points call it lazily. Once lifecycle callbacks
 * are registered, the manual onResume and onPause calls do nothing, so the two paths never both
 * time one activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.common.MultiprocessSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用统计代理接口。
 */
public class StatAgent {

    private static boolean enabled = true;
    public static final String TAG = "QHStatAgent";
    /**
     * Value of SystemClock.elapsedRealtime() saved by recordResume; onPause subtracts it from the
     * current elapsed time to get the foreground duration, for example resume at 10000 and pause
     * at 13500 gives 3500 ms.
     */
    static long resumeElapsedTime = 0;
    /**
     * Elapsed-clock snapshot from onPageStart; onPageEndWithCase subtracts it to get the page's
     * real-time duration, which does not move when the wall clock is changed.
     */
    private static long pageStartElapsed = 0;
    /**
     * Wall-clock millis of the last recordResume; 0 until the first resume, which recordPause
     * treats as no session to close, and every event passes it to SessionTimer.updateSession.
     */
    static long sessionStartTime = 0;
    /**
     * Activity name saved at resume and handed to the matching pause, so a pause is reported under
     * the name seen at resume.
     */
    private static String activityName = null;
    /**
     * Wall-clock start from onPageStart, passed to the page task as its timeSpent argument.
     */
    private static long pageStartTime = 0;
    /**
     * Page id from the last onPageStart; onPageEndWithCase compares it with the ending page id
     * case-insensitively.
     */
    private static String pageId = null;
    /**
     * Set after the init body whether it succeeded or threw, so a failed init is not retried by
     * later lazy init calls.
     */
    static boolean initialized;
    /**
     * When true, postOnPauseInfo also records each paused activity as a page event; changed
     * through setActivityDurationTrack.
     */
    static boolean activityDurationEnabled = true;
    static boolean reportingEnabled;
    /**
     * Set by setUploadFailed; reportLaunch sets it when a new session's client data could not be
     * uploaded.
     */
    static boolean uploadFailed;
    static ReportState reportState;

    /**
     * Plain unsynchronized write of a static flag, logged first for tracing.
     */
    public static void setUploadFailed(boolean isUploadFailed) {
        LogUtil2.log(TAG, "setUploadFailed isUploadFailed: " + isUploadFailed);
        uploadFailed = isUploadFailed;
    }

    /**
     * 统计版本号。
     */
    public static final String VERSION = "2.16.0_dd3fbd2b";

    public static ParamsProvider configManager = null;

    /**
     * Held only in memory for getChannel; setChannel also persists it under the key "ch", but
     * getChannel never reads that stored copy.
     */
    private static String channel; //渠道号
    /**
     * Created eagerly, and the constructor is private; all state and methods are static, so the
     * instance holds nothing of its own.
     */
    private static StatAgent instance = new StatAgent();
    private StatAgent() {
    }

    /**
     * Off by default; init copies it to Logger2.enabled only when the AB test is on and logging
     * was already enabled at that moment.
     */
    private static boolean loggingEnabled = false;
    /**
     * Becomes true in markReady and is never reset in this class.
     */
    static boolean ready = false;

    /**
     * 在打开应用时进行初始化。
     *
     * @param context 应用上下文
     */
    public static synchronized void init(Context context) {
        LogUtil2.log(TAG, "init");
        // synchronized plus this flag make repeated or concurrent calls no-ops after the first.
        if (!initialized) {
            Context context1;
            try {
                // Falls back to the given context if getApplicationContext throws, so setup still
                // gets a usable context.
                context1 = context.getApplicationContext();
            } catch (Throwable t) {
                context1 = context;
            }
            try {
                // The preference and config stores are set up before the AB test, upload trigger
                // and init task, which all run after them.
                MultiprocessSharedPreferences.m.a(context1);
                ConfigStore2.init(context1);
                if (SdkConfig2.isAbTestEnabled()) {
                    ABTestConfig abTestConfig = new ABTestConfig();
                    // The AB test parameter is read from the caller's context and applied only
                    // when non-empty, leaving the config default otherwise.
                    if (!TextUtils.isEmpty(LogUtil2.getAbTestParam(context))) {
                        abTestConfig.d = LogUtil2.getAbTestParam(context);
                    }
                    if (StatAgent.isLoggingEnabled()) {
                        Logger2.enabled = true;
                    }
                    if (SdkConfig2.isDebugMode(context)) {
                        abTestConfig.b = true;
                    }
                    // Field a is always set, while b follows debug mode, e the stored uid and h a
                    // listener, each only when present.
                    abTestConfig.a = true;

                    String uid = EventFlags.getString(context, "uid", "");
                    if (!TextUtils.isEmpty(uid)) {
                        abTestConfig.e = uid;
                    }
                    if (SdkConfig2.getAbTestListener() != null) {
                        abTestConfig.h = SdkConfig2.getAbTestListener();
                    }
                    // The AB test SDK is keyed by the app key; later calls such as setCustomLabels
                    // look it up by the same key.
                    ABTestSdk.init(context, LogUtil2.getAppKey(context), abTestConfig);
                }
                //启动上传任务
                UploadTrigger.start(context1);
                //开启存活反馈
                survivalFeedback(context1);
                // StatInitTask gets both the application context and the original one and runs on
                // the executor, so init returns without waiting for it.
                StatInitTask initTask = new StatInitTask( context1, context);
                EventReporter.getExecutor( context1)
                        .execute(initTask);
            } catch (Throwable t) {
                // SDK failures are reported at level "dcsdk" only when the configured log level
                // allows level 2; postErrorInfo then caps such reports at three.
                if (LogUtil2.isLevelAllowed(ConfigStore2.getLogLevel(), 2)) {
                    onErrorWithLevel(context, LogUtil2.getStackTrace(t), "dcsdk");
                }
                LogUtil2.logException(TAG, "", t);
            }
            initialized = true;
        }
    }

    /**
     * Once true, onResume, onResumeActivity and onPause stop recording by hand; set at most once
     * by registerActivity.
     */
    private static boolean activityCallbacksRegistered = false;
    /**
     * Ensures survivalFeedback registers its foreground listener only once per process.
     */
    private static boolean survivalRegistered = false;

    /**
     * 注册activity生命周期监听器。
     */
    public static void registerActivity(Application application) {
        LogUtil2.log(TAG, "registerActivity: application "+application);
        try {
            LogUtil2.log("registerActivity", "init");
            // A null application or a second call does nothing; the flag is set before
            // registering.
            if (application != null && !activityCallbacksRegistered) {
                activityCallbacksRegistered = true;
                if (Build.VERSION.SDK_INT >= 14) {
                    // Activity lifecycle callbacks exist on Application only from API level 14.
                    application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                }
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "registerActivity", t);
        }
    }

    private static HandlerThread handlerThread = null;
    private static long serviceStartInterval = 5000L;

    /**
     * 开启后台service
     *
     */
    protected static void startSurvivalService(Context context) {
        try {
            // Any failure in the upload is logged and swallowed, so callers never see an
            // exception.
            AppStartUploader.uploadData(context);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "startSurvivalService", t);
        }

    }

    /**
     * 获取单例。
     */
    public static StatAgent getInstance() {
        return instance;
    }

    /**
     * 记录未捕获的异常。
     *
     * @param context 应用上下文
     */
    public static void reportError(Context context) {
        LogUtil2.log(TAG, "onError: context: " + context);
        try {
            // init runs first so the stores are ready before the crash handler task reads them.
            init(context);
            context = ConfigStore2.getApplicationContext(context);
            // The Thread is handed to the executor as a Runnable, so the executor runs its task
            // itself rather than a separate thread being started.
            Thread thread = new Thread(new InstallCrashHandlerTask(context));
            EventReporter.getExecutor( context).execute(thread);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onError", t);
        }
    }

    /**
     * 记录异常
     *
     * @param context 应用上下文
     * @param error   错误信息及堆栈信息
     */
    public static void onError(Context context, String error) {
        LogUtil2.log(TAG, "onError: context: " + context + " error: " + error);
        onErrorWithLevel(context, error, null);
    }

    /**
     * A null level marks an app-reported error, while init passes "dcsdk" for its own failures;
     * the task runs later on the executor.
     */
    public static void onErrorWithLevel(Context context, String error, String level) {
        LogUtil2.log(TAG, "onError: context: " + context + " error: " + error + " level: " + level);
        try {
            context = ConfigStore2.getApplicationContext(context);
            SendStatTask errorTask = new SendStatTask(context, error, level);
            EventReporter.getExecutor( context)
                    .execute(errorTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onError", t);
        }
    }

    /**
     * 社交事件
     *
     * @param data 事件参数
     */
    public static void onSocialEvent(Context context, SocialEvent data) {
        LogUtil2.log(TAG, "onSocialEvent: context: " + context + " platformData: " + data);
        try {
            Context appContext = ConfigStore2.getApplicationContext(context);
            // The application context is resolved first, then init runs lazily so the social task
            // finds the SDK set up.
            if (!initialized) {
                init(context);
            }
            SocialEventTask socialTask = new SocialEventTask(appContext, data);
            EventReporter.getExecutor( appContext)
                    .execute(socialTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onSocialEvent", t);
        }
    }

    /**
     * 自定义事件，默认为有值事件（floatValue为1）。
     *
     * @param eventId 事件名称
     */
    public static void onEvent(Context context, String eventId) {
        LogUtil2.log(TAG, "onEvent conetext: " + context + " event_id: " + eventId);
        // Plain events always count 1 at level L5 with CallbackMode.A and no label, map or test
        // data.
        recordEvent(context, eventId, null, null, 1, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 自定义事件，同时包含data属性。
     *
     * @param eventId 事件名称
     * @param data    事件参数
     */
    public static void onEventWithMap(Context context, String eventId, Map data) {
        LogUtil2.log(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + data);
        recordEvent(context, eventId, null, data, 1, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 自定义事件，同时包含data属性和值属性。
     *
     * @param eventId    事件名称
     * @param data       事件参数
     * @param floatValue 事件的值
     */
    public static void onEventWithMapAcc(Context context, String eventId, Map data, int floatValue) {
        LogUtil2.log(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + data + " acc: " + floatValue);
        // The caller's value replaces the default 1; with a map and no label the event carries the
        // map data.
        recordEvent(context, eventId, null, data, floatValue, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 自定义事件，同时包含值属性。
     *
     * @param eventId    事件名称
     * @param floatValue 事件的值
     */
    public static void onEventWithAcc(Context context, String eventId, int floatValue) {
        LogUtil2.log(TAG, "onEvent conetext: " + context + " event_id: " + eventId + " acc: " + floatValue);
        recordEvent(context, eventId, null, null, floatValue, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 自定义事件，同时包含label属性和值属性。
     *
     * @param eventId    事件名称
     * @param eventLabel 事件的标签
     * @param data       事件的值
     */
    public static void onEventWithLabel(Context context, String eventId, String eventLabel, int data) {
        LogUtil2.log(TAG, "onEvent conetext: " + context + " event_id: " + eventId + " label: " + eventLabel + " acc: " + data);
        // Here data is the int value, not a map; it fills the same floatValue slot that
        // onEventWithAcc uses.
        recordEvent(context, eventId, eventLabel, null, data, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 自定义事件，同时包含label属性，acc属性和事件级别属性。
     *
     * @param eventId    事件名称
     * @param eventLabel 事件的标签
     * @param floatValue 事件的值
     */
    public static void onEventWithLevelPlan(Context context, String eventId, String eventLabel, int floatValue, DataLevel dataLevel, CallbackMode callbackMode) {
        LogUtil2.log(TAG, "onEvent: context: " + context + " event_id: " + eventId + " label: " + eventLabel + " acc: " + floatValue + " level: " + dataLevel + " plan: " + callbackMode);
        recordEvent(context, eventId, eventLabel, null, floatValue, dataLevel, callbackMode, null,null);
    }

    /**
     * 自定义事件，同时包含map属性。
     * @param eventId   事件名称
     * @param data      事件参数
     * @param floatValue 事件的值
     * @param dataLevel 事件级别
     * @param callbackMode   抽样回传
     */
    public static void onEventWithMapLevelPlan(Context context, String eventId, Map data, int floatValue, DataLevel dataLevel, CallbackMode callbackMode) {
        LogUtil2.log(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + data + " acc: " + floatValue + " level: " + dataLevel + " plan: " + callbackMode);
        recordEvent(context, eventId, null, data, floatValue, dataLevel, callbackMode, null,null);
    }
    /**
     * 自定义事件，同时包含map属性。
     * @param eventId   事件名称
     * @param data      事件参数
     * @param floatValue 事件的值
     * @param dataLevel 事件级别
     * @param callbackMode   抽样回传
     * @param testCase 分组ID
     * @param abTestTag AB测试标记
     */
    public static void onEventWithTestCase(Context context, String eventId, Map data, int floatValue, DataLevel dataLevel, CallbackMode callbackMode, String testCase, AbTestTag abTestTag) {
        LogUtil2.log(TAG, "onEvent: context: " + context + " event_id: " + eventId + " map: " + data + " acc: " + floatValue + " level: " + dataLevel + " plan: " + callbackMode + " testCase: " + testCase + " testTag: " + abTestTag);
        recordEvent(context, eventId, null, data, floatValue, dataLevel, callbackMode, testCase, abTestTag);
    }

    /**
     * 开关和状态类的事件的分析。
     *
     * @param eventId       事件名称
     * @param currentStatus 需要显示的状态
     */
    public static void onStatusEvent(Context context, String eventId, int currentStatus) {
        LogUtil2.log(TAG, "onStatusEvent: context: " + context + " event_id: " + eventId + " status: " + currentStatus);
        // The status is carried in the value slot, so a status event becomes an ordinary event
        // whose value is the status.
        recordEvent(context, eventId, null, null, currentStatus, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 开关和状态类的事件的分析。
     *
     * @param eventId       事件名称
     * @param label         label
     * @param currentStatus 需要显示的状态
     */
    public static void onStatusEventWithLabel(Context context, String eventId, String label, int currentStatus) {
        LogUtil2.log(TAG, "onStatusEvent: context: " + context + " event_id: " + eventId + "label: " + label + " status: " + currentStatus);
        recordEvent(context, eventId, label, null, currentStatus, DataLevel.L5, CallbackMode.A, null,null);
    }

    /**
     * 开关和状态类的事件的分析。
     *
     * @param eventId       事件名称
     * @param label         label
     * @param currentStatus 需要显示的状态
     * @param callbackMode       抽样回传
     * @param testCase      分组ID
     * @param abTestTag     AB测试标记
     */
    public static void onStatusEventWithPlan(Context context, String eventId, String label, int currentStatus, CallbackMode callbackMode, String testCase, AbTestTag abTestTag) {
        LogUtil2.log(TAG, "onStatusEvent: context: " + context + " event_id: " + eventId + "label: " + label + " status: " + currentStatus + " plan: " + callbackMode + " testCase: " + testCase + " testTag: " + abTestTag);
        recordEvent(context, eventId, label, null, currentStatus, DataLevel.L5, callbackMode, testCase, abTestTag);
    }

    /**
     * 记录PUSH 消息触发量
     *
     * @param messageId 消息ID
     * @param type      消息的类型
     */
    public static void onPushEvent(Context context, String messageId, long type) {
        LogUtil2.log(TAG, "onPushEvent context: " + context + " messageId: " + messageId + " type: " + type);
        // Delegates with a null label, which goes into the push map as a null value.
        onPushEventWithLabel(context, messageId, type, null);
    }

    /**
     * 记录PUSH 消息触发量
     *
     * @param messageId 消息ID
     * @param type      消息的类型
     * @param label     label
     */
    public static void onPushEventWithLabel(Context context, String messageId, long type, String label) {
        LogUtil2.log(TAG, "onPushEvent: " + String.format("context: " + context + "message_id: %s type: %d lable: %s", messageId, type, label));
        try {
            // The session is refreshed with the stored start time before the event is queued, as
            // recordEvent also does.
            SessionTimer.updateSession(context, sessionStartTime);
            context = ConfigStore2.getApplicationContext(context);
            // Keys id, type and label hold the message id, the type as a string and the label;
            // HashMap allows the null label.
            Map map = new HashMap();
            map.put("id", messageId);
            map.put("type", String.valueOf(type));
            map.put("label", label);

            long current = System.currentTimeMillis();
            // The type is passed both inside the map as text and as a separate long argument along
            // with the current wall-clock time.
            CustomEventTask pushTask = new CustomEventTask(context, map, current, type);
            EventReporter.getExecutor( context)
                    .execute(pushTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPushEvent", t);
        }
    }

    /**
     * 上传json
     *
     * @param event event
     * @param obj   obj
     * @param type  type
     */
    private static boolean uploadJsonEvent(Context context, String event, JSONObject obj, long type) {
        // Builds {event: [obj]} and adds "type" only when type is positive; for event "x", type 0
        // the result is {"x":[obj]}, and if building throws the partial object is still stored.
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(obj);
            object.put(event, array);
            if (type > 0) {
                object.put("type", type);
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "", t);
        }
        LogUtil2.log(TAG, object.toString());
        // Cloud control is refreshed before the event is cached; the return value is addEvent's
        // result.
        CloudControl.update(context);
        //将事件数据添加到缓存
        return CollectorInitializer.addEvent(context, object);
    }

    /**
     * 监控资源下载情况
     *
     * @param rid                   资源标志
     * @param type                  下载动作type
     * @param from                  资源来源
     * @param pos                   资源触发下载的位置
     * @param at                    操作
     * @param refererId             关联的其他id
     * @param label                 附加的label
     * @param level                 级别
     * @param plan                  抽样回传
     */
    public static void onDownEvent(Context context, String rid, long type, String from, String pos, String at, String refererId, String label, DataLevel level, CallbackMode plan) {
        LogUtil2.log(TAG, "onDownEvent: context: " + context + " resource_id: " + rid + " type: " + type + " source: " + from + " position: " + pos + " operation: " + at + " refererId: " + refererId + "label: " + label + "uploadLevel: " + level + " samplingPlan: " + plan);
        // Argument names map to short keys: rid goes under "si" and refererId under "rid"; null
        // values are kept in the map.
        HashMap hashMap = new HashMap();
        hashMap.put("si", rid);
        hashMap.put("type", String.valueOf(type));
        hashMap.put("fm", from);
        hashMap.put("pos", pos);
        hashMap.put("at", at);
        hashMap.put("rid", refererId);
        hashMap.put("label", label);
        // Sent as the fixed event "__DC_DOWN__" with value 1 and the caller's level and plan.
        onEventWithMapLevelPlan(context, "__DC_DOWN__", hashMap, 1, level, plan);
    }

    /**
     * 注册账号
     *
     * @param accountId 账号Id
     * @param data      对象数据
     */
    public static void onRegister(String accountId, Map data) {
        onRegisterWithExtras(accountId, null, data);
    }

    /**
     * 注册账号
     *
     * @param accountId 账号Id
     * @param type      账号类型
     * @param data      对象数据
     */
    public static void onRegisterWithExtras(String accountId, String type, Map data) {
        try {
            // An empty or null account id is logged as an error and nothing is queued.
            if (TextUtils.isEmpty(accountId)) {
                LogUtil2.logError(TAG, "onRegister accoundId 不能为空 ");
                return;
            }
            // Copies the caller's map so later changes to it do not reach the queued task; an
            // empty or null input gives an empty map.
            Map map = new HashMap();
            if (data != null && data.size() > 0) {
                map.putAll(data);
            }
            AccountRegisterTask registerTask = new AccountRegisterTask(type, map, accountId);
            // No Context is passed in, so the stored ConfigStore2 context is used; it is normally
            // set up by init.
            EventReporter.getExecutor(ConfigStore2.getContext()).submit(registerTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onRegister", t);
        }

    }

    /**
     * 用户登录的账号，采集用户行为使用
     *
     * @param accountId 账号Id
     * @param type      账号类型
     */
    public static void onAccountLogin(String accountId, String type) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                LogUtil2.logError(TAG, "accountId  不能为空");
                return;
            }
            // Same stored context as onRegisterWithExtras; a null type is passed through to the
            // task.
            Context context = ConfigStore2.getContext();
            AccountLoginTask loginTask = new AccountLoginTask(context, accountId, type);
            EventReporter.getExecutor( context).execute(loginTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onAccountLogin", t);
        }
    }


    /**
     * 用户登录的账号，采集用户行为使用
     *
     * @param id 账号id
     */
    public static void onAccountLoginById(String id) {
        // Shortcut that logs in with a null account type.
        onAccountLogin(id, null);
    }

    /**
     * 退出登录
     */
    public static void onAccountLogout() {
        try {
            // Logout carries no account data; the task only needs the context.
            Context context = ConfigStore2.getContext();
            AccountLogoutTask logoutTask = new AccountLogoutTask(context);
            EventReporter.getExecutor( context).execute(logoutTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onAccountLogout", t);
        }
    }

    /**
     * 支付
     *
     * @param currencyType   支付币种
     * @param currencyAmount 支付金额
     * @param data           对象数据
     */
    public static void onPay(String currencyType, double currencyAmount, Map data) {
        try {
            // Copies the extra data so the queued payment task keeps a private map.
            Map map = new HashMap();
            if (data != null && data.size() > 0) {
                map.putAll(data);
            }
            Context context = ConfigStore2.getContext();
            PaymentTask payTask = new PaymentTask(currencyType, map, currencyAmount, context);
            EventReporter.getExecutor(context).submit(payTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPay", t);
        }
    }

    /**
     * 下单
     *
     * @param transactionId  交易的id
     * @param currencyType   支付币种
     * @param currencyAmount 支付金额
     */
    public static void onOrder(String transactionId, String currencyType, double currencyAmount) {
        try {
            Context context = ConfigStore2.getContext();
            // The order is queued with its transaction id, currency and amount; no extra map is
            // taken.
            OrderTask orderTask = new OrderTask(transactionId, currencyType, currencyAmount, context);
            EventReporter.getExecutor(context).submit(orderTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onOrder", t);
        }
    }

    /**
     * Common path for custom and status events: resolves the application context, refreshes the
     * session with sessionStartTime, copies the map (never null afterwards) and queues an
     * EventUploadTask; failures are only logged.
     */
    static void recordEvent(Context context, String eventId, String eventlabel, Map map, int floatValue, DataLevel dataLevel, CallbackMode plan, String testCase, AbTestTag testTag) {
        try {
            context = ConfigStore2.getApplicationContext(context);
            SessionTimer.updateSession(context, sessionStartTime);
            Map data = new HashMap();
            if (map != null && map.size() > 0) {
                data.putAll(map);
            }
            EventUploadTask eventTask = new EventUploadTask(context, eventId, dataLevel, eventlabel, data, floatValue, plan, testCase, testTag);
            EventReporter.getExecutor( context).execute(eventTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onEvent", t);
        }
    }

    /**
     * 获取事件级别，主要根据后台event_list配置
     */
    private static DataLevel resolveEventLevel(Context context, String eventId, DataLevel dataLevel) {
        // Reads this event's JSON entry from EventListStore: a "t" key sends the event at once,
        // and "l" of 5 or 9 gives L5 or L9. Any other level, a missing entry or a parse error
        // returns the given level, so {"l":9} with L5 passed in returns L9.
        try {
            String ev = EventListStore.get(context, "SP_EVENTLIST_FILE_NAME", eventId);
            if (TextUtils.isEmpty(ev)) {
                LogUtil2.log(TAG, "onEvent eventName is not in control eventList eventName: " + eventId);
            } else {
                JSONObject obj = new JSONObject(ev);
                if (obj.has("t")) {//立即发送
                    StatUploader.send(context, eventId);
                }
                if (obj.has("l")) {
                    int level = obj.getInt("l");
                    if (level == 5) {
                        dataLevel = DataLevel.L5;
                    } else if (level == 9) {
                        dataLevel = DataLevel.L9;
                    }
                }
            }
        } catch (Throwable t1) {
        }
        return dataLevel;
    }

    /**
     * 记录应用结束的时间。
     *
     * @param context 应用上下文
     */
    public static void onPause(Context context) {
        LogUtil2.log(TAG, "onPause: context: " + context);
        try {
            // Skipped when lifecycle callbacks are registered, so the tracker and manual calls
            // never both close one session.
            if (!activityCallbacksRegistered) {
                // Duration comes from the elapsed clock since resumeElapsedTime, while the end
                // time uses the wall clock.
                recordPause(ConfigStore2.getApplicationContext(context),
                        activityName, System.currentTimeMillis(), SystemClock.elapsedRealtime() - resumeElapsedTime);
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPause", t);
        }
    }

    private static void recordPause(Context context, String activityName, long current, long duration) {
        try {
            //没有onResume记录的开始时间时不处理
            if (sessionStartTime <= 0) {
                if (StatAgent.isLoggingEnabled()) {
                    Log.w(TAG, "start is 0");
                }
                return;
            }

            // Takes the start into a local before queuing, so the task keeps this value even if a
            // later resume changes the field.
            long start = sessionStartTime;
            PauseSessionTask pauseTask = new PauseSessionTask(context, current, activityName, start, duration);
            EventReporter.getExecutor( context)
                    .execute(pauseTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPause", t);
        }
    }

    /**
     * 记录应用启动的时间。
     *
     * @param context 应用上下文。
     */
    public static void onResume(Context context) {
        LogUtil2.log(TAG, "onResume: context: " + context);
        try {
            if (!activityCallbacksRegistered) {
                // The activity name is taken from the context; onResumeActivity takes it from the
                // caller instead.
                recordResume(ConfigStore2.getApplicationContext(context), LogUtil2.getActivityName(context),
                        SystemClock.elapsedRealtime());
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onResume", t);
        }
    }

    /**
     * 记录指定Activity的启动时间。
     *
     * @param context      应用上下文
     * @param activityName Activity名称
     */
    public static void onResumeActivity(Context context, String activityName) {
        LogUtil2.log(TAG, String.format("onResume conetext: " + context + "activityName: %s ", activityName));
        try {
            if (!activityCallbacksRegistered) {
                recordResume(ConfigStore2.getApplicationContext(context), activityName,
                        SystemClock.elapsedRealtime());
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onResume", t);
        }
    }

    /**
     * The parameter named duration receives SystemClock.elapsedRealtime() and becomes
     * resumeElapsedTime, while sessionStartTime takes the wall clock; both are set before the task
     * is queued.
     */
    static void recordResume(Context context, String activityName, long duration) {
        try {
            sessionStartTime = System.currentTimeMillis();
            resumeElapsedTime = duration;
            StatAgent.activityName = activityName;
            LogUtil2.log("Session", "onResume------->" + StatAgent.activityName);
            ResumeSessionTask resumeTask = new ResumeSessionTask(context);
            EventReporter.getExecutor( context).execute(resumeTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "", t);
        }
    }

    /**
     * 页面开始时跟踪调用。
     *
     * @param pageId 页面名
     */
    public static void onPageStart(Context context, String pageId) {
        LogUtil2.log(TAG, String.format("onPageStart conetext: " + context + "pageId: %s ", pageId));
        try {
            // Lazy init so page timing also works when the app never called init.
            if (!initialized) {
                init(context);
            }
            // Both clocks are saved: wall time for the page's start stamp, elapsed time for its
            // duration.
            pageStartTime = System.currentTimeMillis();
            pageStartElapsed = SystemClock.elapsedRealtime();
            StatAgent.pageId = pageId;
            LogUtil2.log("Page", "Start:" + pageId + "," + pageStartTime);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPageStart", t);
        }
    }

    /**
     * 页面结束时跟踪调用。
     *
     * @param pageId 页面名
     */
    public static void onPageEnd(Context context, String pageId) {
        LogUtil2.log(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s ", pageId));
        onPageEndWithCase(context, pageId, null, null, AbTestTag.A);
    }

    /**
     * 页面结束时跟踪调用。
     *
     * @param pageId 页面名
     * @param label  label
     */
    public static void onPageEndWithLabel(Context context, String pageId, String label) {
        LogUtil2.log(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s label: %s", pageId, label));
        onPageEndWithCase(context, pageId, label, null, AbTestTag.A);
    }

    /**
     * 页面结束时跟踪调用。
     *
     * @param pageId    页面名
     * @param label     label
     * @param testCase  分组ID
     * @param abTestTag AB测试标记
     */
    public static void onPageEndWithCase(Context context, String pageId, String label, String testCase, AbTestTag abTestTag) {
        LogUtil2.log(TAG, String.format("onPageEnd conetext: " + context + "pageId: %s label: %s testCase: %s AbTestTag: %s", pageId, label, testCase, abTestTag));
        try {
            long current = System.currentTimeMillis();
            // Elapsed since onPageStart; if no start was recorded, pageStartElapsed is 0 and the
            // result is the full device uptime.
            long durationRealTime = SystemClock.elapsedRealtime() - pageStartElapsed;
            String currentId = StatAgent.pageId;
            long timeSpent = StatAgent.pageStartTime;
            LogUtil2.log("Page", "End:" + pageId + "," + current + ",startId=" + currentId + ",durRealTime=" + durationRealTime);
            // A different page id is warned about, and no record is made for it. A null pageId
            // throws here and is caught, so nothing is recorded.
            if (!pageId.equalsIgnoreCase(currentId)) {
                LogUtil2.logWarning("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
                return;
            }
            recordPage(ConfigStore2.getApplicationContext(context), pageId, timeSpent, current, durationRealTime, label, testCase, abTestTag);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "onPageEnd", t);
        }
    }

    private static void recordPage(Context context, String pageId, long timeSpent, long current, long durationRealTime, String label, String testCase, AbTestTag abTestTag) {
        // Shared by page ends and activity pauses; all timing values are computed by the callers.
        PageEventTask pageTask = new PageEventTask(context, pageId, timeSpent, current, durationRealTime, label, testCase, abTestTag);
        EventReporter.getExecutor( context).execute(pageTask);
    }

    /**
     * 强制上传。
     *
     * @param context 应用上下文。
     */
    public static void upload(Context context) {
        LogUtil2.log(TAG, "upload: context: " + context);
        // The executor is chosen by the application context, while the task receives both
        // contexts.
        Context msgContext = context.getApplicationContext();
        UploadTask2 uploadTask = new UploadTask2(context, msgContext);
        EventReporter.getExecutor(msgContext).execute(uploadTask);
    }

    /**
     * 设置数据上传策略。
     *
     * @param model 上传策略，只接受0或1
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, int model) {
        LogUtil2.log(TAG, "setDefaultReportPolicy: context: " + context + " reportModel: " + model);
        try {
            init(context);
            context = ConfigStore2.getApplicationContext(context);
            LogUtil2.log("reportType", String.valueOf(model));
            // Only 0 and 1 are acted on; other values leave the policy unchanged. Changing from
            // stored 0 to 1 calls LogUtil2.upload, and from 1 to 0 calls switchToRealtime.
            if (model == 0 || model == 1) {
                if (model == 1 && LogUtil2.getReportPolicy(context) == 0) {
                    LogUtil2.upload(context, false);
                } else if (model == 0 && LogUtil2.getReportPolicy(context) == 1) {
                    LogUtil2.switchToRealtime(context);
                }
                // The new policy is stored as a Long even when it equals the current one.
                PrefStore.put(context, "local_report_policy", Long.valueOf(model));
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "setDefaultReportPolicy", t);
        }
    }

    /**
     * 是否开启统计日志
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * 设置是否统计日志
     *
     * @param enableLogging 是否打印统计日志
     */
    public static void setLoggingEnabled(boolean enableLogging) {
        LogUtil2.log(TAG, "setLoggingEnabled enableLogging: " + enableLogging);
        StatAgent.loggingEnabled = enableLogging;
    }

    public static void setTags(Context context, String tags) {
        LogUtil2.log(TAG, "setTags: context: " + context + " tags: " + tags);
        try {
            context = ConfigStore2.getApplicationContext(context);
            // Tags are applied later on the executor; the string is passed on as given.
            SetTagTask tagTask = new SetTagTask(context, tags);
            EventReporter.getExecutor( context).execute(tagTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "setTags", t);
        }
    }

    public static void setExtraTag(Context context, String extraTag, EventPriority ExtraTagIndex) {
        LogUtil2.log(TAG, "setExtraTag: context: " + context + " tagValue: " + extraTag + " ExtraTagIndex:" + ExtraTagIndex);
        try {
            // A null context only logs a warning, so the tag is dropped.
            if (context == null) {
                LogUtil2.logWarning(TAG, "参数context为空值，请传入非空值");
            } else {
                context = ConfigStore2.getApplicationContext(context);
                SetPropertyTask propertyTask = new SetPropertyTask(context, extraTag, ExtraTagIndex);
                EventReporter.getExecutor( context).execute(propertyTask);
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "setExtraTag", t);
        }
    }

    /**
     * 设置用户唯一标识
     *
     * @param context           应用上下文
     * @param uid uid
     */
    @Deprecated
    public static void setUserId(Context context, String uid) {
        LogUtil2.log(TAG, "setUserId: context: " + context + " userId: " + uid);
        try {
            context = ConfigStore2.getApplicationContext(context);
            // The uid is applied later on the executor; nothing here checks it.
            SetUidTask uidTask = new SetUidTask(context, uid);
            EventReporter.getExecutor( context).execute(uidTask);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "setUserId", t);
        }
    }

    /**
     * 设置渠道
     */
    public static void setChannel(Context context, String channel) {
        LogUtil2.log(TAG, "setChannel: context: " + context + " channel: " + channel);
        try {
            // The field is set before persisting, so getChannel returns the new value even if the
            // persist call throws.
            StatAgent.channel = channel;
            EventLogger.putValue(context, LogUtil2.getAppKey(context), "ch", channel);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "setChannel", t);
        }
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static String getSecondaryId(Context context) {
        String m2 = null;
        try {
            // Returns null when the lookup throws, after logging it.
            m2 = LogUtil2.getM2(context);
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "getM2", t);
        }
        return m2;
    }

    /**
     * 是否开启页面时长统计
     */
    public static void setActivityDurationTrack(Context context, boolean enabled) {
        LogUtil2.log(TAG, "openActivityDurationTrack: context: " + context + "enabled: " + enabled);
        try {
            // init runs before the flag changes, so later pauses follow the new setting.
            init(context);
            activityDurationEnabled = enabled;
        } catch (Throwable e) {
            LogUtil2.logException(TAG, "openActivityDurationTrack", e);
        }
    }
    /**
     * 开启存活反馈。
     *
     * @param context 应用上下文。
     */
    @Deprecated
    public static void survivalFeedback(Context context) {
        LogUtil2.log(TAG, "survivalFeedback context: " + context);
        try {
            Context appContext = ConfigStore2.getApplicationContext(context);
            LogUtil2.log("survivalFeedback", "registed=" + survivalRegistered);
            // The flag is set only after register returns, so a throwing register can be retried
            // on a later call.
            if (!survivalRegistered) {
                ForegroundMonitor.register(appContext, new SurvivalFeedbackListener(context, appContext));
                survivalRegistered = true;
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "survivalFeedback", t);
        }
    }

    /**
     * 此接口用来设置SDK超级属性
     */
    public static void setSuperProperties(Context context, Map map) {
        // A null context or an empty or null map is only logged; otherwise the map becomes JSON
        // and is stored with once set to false.
        if (context == null || map == null || map.size() <= 0) {
            LogUtil2.log(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
        } else {
            context = context.getApplicationContext();
            LogUtil2.setSuperProperties(context, new JSONObject(map), false);
        }
    }
    /**
     * 此接口用来设置SDK超级属性
     */
    public static void setSuperPropertiesOnce(Context context, Map map) {
        if (context == null || map == null || map.size() <= 0) {
            LogUtil2.log(TAG, "设置超级属性失败,请检查是否正确传入context、map集合中是否有元素存在");
        } else {
            context = context.getApplicationContext();
            // Same as setSuperProperties but passes true, the once variant.
            LogUtil2.setSuperProperties(context, new JSONObject(map), true);
        }
    }

    /**
     * 删除事件中的一个超级属性
     */
    public static void deleteSuperProperty(Context context, String property) {
        // An empty or null property name is only logged; the removal is otherwise queued.
        if (context == null || TextUtils.isEmpty(property)) {
            LogUtil2.log(TAG, "删除超级属性失败,请检查传入context、name的值");
        } else {
            context = context.getApplicationContext();
            RemoveSuperPropertyTask removeTask = new RemoveSuperPropertyTask(context, property);
            EventReporter.getExecutor( context).execute(removeTask);
        }
    }

    /**
     * 删除所有超级属性
     */
    public static void clearSuperProperties(Context context) {
        if (context == null) {
            LogUtil2.log(TAG, "删除超级属性失败,请检查传入context的值");
        } else {
            context = context.getApplicationContext();
            RemoveAllSuperPropertiesTask clearTask = new RemoveAllSuperPropertiesTask(context);
            EventReporter.getExecutor( context).execute(clearTask);
        }
    }

    /**
     * 设置自定义Label，方便统计分析
     */
    public static void setCustomLabels(Map customLabels) {
        LogUtil2.log(TAG, "setCustomLabels labels: " + customLabels);
        // Forwarded to the AB test object looked up by the app key of the stored context.
        ABTestSdk.getTestByEventName(LogUtil2.getAppKey
                (ConfigStore2.getContext())).setCustomLabels(customLabels);
    }

    /**
     * 当ACTIVITY有新的INTENT时传递过来
     */
    public static void onNewIntent(Intent intent) {
        LogUtil2.log(TAG, "onNewIntent");
        ABTestSdk.getTestByEventName(LogUtil2.getAppKey
                (ConfigStore2.getContext())).onNewIntent(intent);
    }

    /**
     * 设置ABTest测试加载完成的回调接口
     */
    public static void setListener(ABTestListener listener) {
        LogUtil2.log(TAG, "setListener listener: "+listener);
        ABTestSdk.getTestByEventName(LogUtil2.getAppKey(
            ConfigStore2.getContext())).setListener(listener);
    }

    /**
     * 获取用户当前命中的ABTest测试信息
     */
    public static TestSnapshot getSnapshot() {
        LogUtil2.log(TAG, "getSnapshot ");
        return ABTestSdk.getTestByEventName(LogUtil2.getAppKey(
            ConfigStore2.getContext())).getTests();
    }

    /**
     * 创建测试快照助手类
     */
    public static StatCache createSnapshotHelper() {
        // Returns a new StatCache on every call; nothing is kept here.
        return new StatCache();
    }

    /**
     * 新会话时记录并上传客户端信息
     */
    static void reportLaunch(Context context, long time) {
        init(context);
        // Only a new session, as judged by SessionTimer for this time, stores and uploads client
        // data; otherwise nothing happens.
        Boolean isNewSession = SessionTimer.isNewSession(context, time);
        if (isNewSession) {
            // Marks the start date before the client data is saved.
            DateStore.mark(context, DateKey.StartDate.name());
            JSONObject clientData = EventLogger.getClientData(context, LogUtil2.getAppKey(context));
            LogUtil2.log(TAG, clientData.toString());
            // Passes 3 here, since this branch is reached only for a new session, at level L5.
            RecordStore.saveClientData(context, clientData, isNewSession.booleanValue() ? 3L : 0L, DataLevel.L5);
            if (LogUtil2.canUpload(context)) {
                // When uploading is not allowed, the data stays stored and uploadFailed is set for
                // later handling.
                LogUtil2.upload(context, isNewSession.booleanValue());
            } else {
                LogUtil2.log("clientData", clientData.toString());
                setUploadFailed(true);
            }
        }
    }

    /**
     * 保存暂停信息，开启页面时长统计时同时记录页面
     */
    static void postOnPauseInfo(Context context, String activityName, long start, long current, long duration) {
        try {
            if (!initialized) {
                init(context);
            }
            // The pause is saved to SessionTimer before any page event, whether or not duration
            // tracking is on.
            SessionTimer.savePause(context, activityName, duration, current);
            if (activityDurationEnabled) {
                // Uses the activity name as the page id, with no label or test case and tag A.
                recordPage(context, activityName, start, current, duration, null, null, AbTestTag.A);
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "postOnPauseInfo", t);
        }
    }

    static void recordMapEvent(Context context, String eventId, Map map, DataLevel dataLevel, CallbackMode plan) {
        // Map events always count 1 and have no label or test data.
        recordEvent(context, eventId, null, map, 1, dataLevel, plan, null, null);
    }

    /**
     * 以L9级别记录事件并立即发送
     */
    static void sendEventNow(Context context, String eventId, Map map) {
        // Goes straight to EventReporter.reportEvent at L9 with CallbackMode.NONE, skipping
        // recordEvent's context, session and map steps, then asks StatUploader to send it.
        EventReporter.reportEvent(context, eventId, null, map, 1, DataLevel.L9, CallbackMode.NONE, null, null);
        StatUploader.send(context, eventId);
    }

    static boolean markReady() {
        // Always returns true.
        ready = true;
        return true;
    }

    static boolean isSurvivalDateDue(Context context) {
        // True when the stored SurvivalSendDate is on an earlier day, as judged by DateStore.
        return DateStore.isNewDay(context, DateKey.SurvivalSendDate.name());
    }

    static boolean isSurvivalTimeDue(Context context) {
        // True when the interval from ConfigStore2.getSendInterval has passed since
        // SurvivalSendTime.
        return DateStore.hasElapsed(context, DateKey.SurvivalSendTime.name(), ConfigStore2.getSendInterval(context));
    }

    static void startListener(Context context) {
        try {
            LogUtil2.log(TAG, "startListener");
            // Each call registers a new AppStateListener with ForegroundMonitor.
            ForegroundMonitor.register(context, new AppStateListener(context));
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "startListener", t);
        }
    }

    /**
     * 保存错误信息，SDK自身的错误最多记录3次
     */
    static void postErrorInfo(Context context, String error, String level) {
        try {
            init(context);
            // Errors at level "dcsdk" are counted in ConfigStore2.dcsdkErrorCount; at a count of 3
            // further ones return early, so the fourth SDK error is dropped.
            if (level != null && level.equalsIgnoreCase("dcsdk")) {
                if (ConfigStore2.dcsdkErrorCount >= 3) {
                    return;
                }
                ConfigStore2.dcsdkErrorCount++;
            }
            // The record also holds the current activity name, the wall-clock time and the process
            // name.
            JSONObject errorInfo = ErrorBuilder.build(error, level, LogUtil2.getActivityName(context), System.currentTimeMillis(), ConfigStore2.getProcessName());
            LogUtil2.log(TAG, errorInfo.toString());
            Context appContext = ConfigStore2.getApplicationContext(context);
            // Saved under the current session id so the error is tied to that session.
            RecordStore.saveError(appContext, SessionTimer.getSessionId(appContext), errorInfo);
            // Sent at once only in debug mode when uploading is allowed; otherwise it waits for
            // the normal upload.
            if (SdkConfig2.isDebugMode(appContext) && LogUtil2.canUpload(appContext)) {
                LogUtil2.upload(context, true);
            }
        } catch (Throwable t) {
            LogUtil2.logException(TAG, "postErrorInfo", t);
        }
    }
}
