/*
 * Holds the reporting SDK's process-wide settings. Simple switches such as debug, beta, background
 * upload and path options live in static fields with plain getters and setters. Settings that must
 * persist (appkey, intervals, data gather switch, upload levels, AB test tag) are handed to
 * ConfigStore or PrefsUtil, mostly after ConfigStore.init(context) and inside a catch of
 * Throwable, so failures are only logged. Manual and safe mode store a 0/1 flag here, then
 * announce the change through a broadcast sent on a new thread by ManualModeTask or SafeModeTask.
 * The static fields have no locking; only receiverRegistered is volatile.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.PrefsUtil;
import com.qihoo.sdk.report.common.ReportHeader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QHConfig {
    private static String longitude = null;
    private static String latitude = null;
    /**
     * Kept as 0 or 1 and compared against 1L by isManualMode; safeModel follows the same rule for
     * isSafeModel.
     */
    private static long manualMode = 0L;
    private static boolean multiProcessMode = true;
    private static int performanceLevel = 0;
    private static boolean backgroundUpload = false;
    private static boolean debugMode = false;
    private static boolean betaVersion = false;
    private static String basePath = null;
    private static String groupName = "";
    private static boolean fileNameUseAppkey = false;
    private static boolean usePrivatePath = false;
    private static boolean recorderMode = false;
    private static String hostProviderAuthorities = "";
    private static int imeiTimeout = 0;
    /**
     * Starting heartbeat interval; setSessionHeartBeatInterval replaces it only with a positive
     * value.
     */
    private static long sessionHeartBeatInterval = 5000L;
    private static boolean openBackGroundSession = false;
    private static volatile boolean receiverRegistered = false;
    private static long safeModel = 0L;
    private static boolean autoInitABTest = false;
    /**
     * Tag to Boolean map filled by addPermissionControl; a later put for the same tag replaces the
     * earlier value.
     */
    private static Map permissionControls = new HashMap();
    /**
     * Holds lowercased entries only; the final set is cleared and refilled in place rather than
     * replaced.
     */
    private static final Set sslAuthCerts = new HashSet();
    private static ABTestListener abTestListener = null;

    /**
     * Sends a broadcast with the given action and the flag as boolean extra "enable". The mode
     * tasks call it from perform on their own threads.
     */
    static void sendModeBroadcast(Context context, String action, boolean enable) {
        Intent intent = new Intent(action);
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * A null context is logged as an error and ignored instead of throwing. Anything thrown by
     * ConfigStore.init is also caught and logged.
     */
    public static void init(Context context) {
        LogUtil2.debug("QHConfig", "init: context: " + context);
        try {
            if (null == context) {
                LogUtil2.error("QHConfig", "QHConfig的init方法参数Context对象为空");
            } else {
                ConfigStore.init(context);
            }
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "init", local_throwable);
        }
    }

    /**
     * Sets receiverRegistered to true unless getApplicationContext throws. In that case the flag
     * keeps its old value and nothing is logged. Synchronized on the class.
     */
    private static synchronized void registerReceiver(Context context) {
        try {
            context.getApplicationContext();
            receiverRegistered = true;
            LogUtil2.debug("QHConfig", "has register broadcastReceiver");
        } catch (Exception local_exception) {
        }
    }

    /**
     * Sets the manual-mode flag without starting a task or sending a broadcast, unlike
     * setManualMode.
     */
    public static void setDefaultManualModel(Context context, boolean isEnable) {
        manualMode = isEnable ? 1L : 0L;
        registerReceiver(context);
    }

    /**
     * Stores the flag first, so isManualMode reflects it at once, then broadcasts on a new thread,
     * so the broadcast arrives later. A null context throws NullPointerException to the caller
     * after the flag is already stored.
     */
    public static void setManualMode(Context context, boolean isEnable) {
        LogUtil2.debug("QHConfig", "setManualMode: enable: " + isEnable);
        manualMode = isEnable ? 1L : 0L;
        Context localContext = context.getApplicationContext();
        new Thread(new ManualModeTask(localContext, isEnable)).start();
    }

    /**
     * Only stores the flag; no broadcast is sent and the context is not used.
     */
    public static void setDefaultSafeModel(Context context, boolean isEnable) {
        safeModel = isEnable ? 1L : 0L;
    }

    /**
     * Same order as setManualMode, but it runs SafeModeTask, which also notifies LogUtil2 when
     * safe mode is being turned off.
     */
    public static void setSafeModel(Context context, boolean isEnable) {
        LogUtil2.debug("QHConfig", "setSafeModel: enable: " + isEnable);
        safeModel = isEnable ? 1L : 0L;
        Context localContext = context.getApplicationContext();
        new Thread(new SafeModeTask(localContext, isEnable)).start();
    }

    public static boolean isSafeModel(Context context) {
        return safeModel == 1L;
    }

    public static void autoInitABTest() {
        autoInitABTest = true;
    }

    public static boolean isAutoInitABTest() {
        return autoInitABTest;
    }

    public static void addPermissionControl(String tag, Boolean operate) {
        permissionControls.put(tag, operate);
    }

    /**
     * Tags never registered through addPermissionControl default to allowed, and so does a stored
     * null value. Only an explicit FALSE returns false.
     */
    public static boolean checkPermission(String tag) {
        Boolean localBoolean = (Boolean)permissionControls.get(tag);
        return localBoolean == null ? true : localBoolean.booleanValue();
    }

    /**
     * Clears the set first, then adds each entry lowercased, e.g. {"AB12cd"} becomes {"ab12cd"}. A
     * null argument leaves the set empty. A null element throws NullPointerException from
     * toLowerCase after the set is already cleared.
     */
    public static void setSSLAuthCerts(Set<String> sslAuthCerts) {
        QHConfig.sslAuthCerts.clear();
        if (sslAuthCerts != null) {
            Iterator localIterator = sslAuthCerts.iterator();
            while (localIterator.hasNext()) {
                String localString = (String)localIterator.next();
                QHConfig.sslAuthCerts.add(localString.toLowerCase());
            }
        }
    }

    /**
     * Returns the internal set itself, so changes made through it alter the stored entries.
     */
    public static Set<String> getSSLAuthCerts() {
        return sslAuthCerts;
    }

    /**
     * Reads only the static flag; the context argument is not used.
     */
    public static boolean isManualMode(Context context) {
        return manualMode == 1L;
    }

    /**
     * Initializes ConfigStore with the context before storing the key, then refreshes PrefsUtil.
     * Any Throwable is logged and swallowed.
     */
    public static void setAppkey(Context context, String key) {
        LogUtil2.debug("QHConfig", "setAppkey: context: " + context + " appkey: " + key);
        try {
            ConfigStore.init(context);
            LogUtil2.setAppkey(key);
            PrefsUtil.refresh();
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setAppkey", local_throwable);
        }
    }

    public static boolean isMultiProcessMode() {
        return multiProcessMode;
    }

    public static void setMultiProcessMode(boolean enable) {
        LogUtil2.debug("QHConfig", "setMultiProcessMode: enabled: " + enable);
        multiProcessMode = enable;
    }

    public static int getPerformanceLevel() {
        return performanceLevel;
    }

    public static void setPerformanceLevel(int performanceLevel) {
        LogUtil2.debug("QHConfig", "setPerformanceLevel: " + performanceLevel);
        QHConfig.performanceLevel = performanceLevel;
    }

    /**
     * Accepts positions 0 to 63 only, one for each bit of a long; other positions only log a
     * warning. Example: index 3 gives mask 8. With a stored value of 15, toggle true keeps 15 and
     * toggle false gives 15 & ~8 = 7.
     */
    public static void setPermissionLimit(Context context, int index, boolean toggle) {
        if ((index < 0) || (index > 63)) {
            LogUtil2.warn("QHConfig", "postion is not available");
        } else {
            ConfigStore.init(context);
            // Shifting 1L rather than int 1 keeps positions 32 to 63 valid.
            long l1 = 1L << index;
            // The current value is read back so that only one bit changes. When clearing, the int
            // constant 0xFFFFFFFF is -1 and widens to a long of all one bits, so XOR with it
            // inverts the mask across all 64 bits.
            long l2 = ConfigStore.getDataGatherSwitch(context)._number;
            // set or clear the bit at the given position
            ConfigStore.setDataGatherSwitch(context, toggle ? l1 | l2 : l2 & (l1 ^ 0xFFFFFFFF));
        }
    }

    /**
     * True only when every bit of constant is set in performanceLevel. With level 6, constant 2
     * gives true, but constant 5 gives 6 & 5 = 4, which is false. Constant 0 always gives true.
     */
    public static boolean isPerformanceLevel(int constant) {
        return (performanceLevel & constant) == constant;
    }

    /**
     * Applies the four values at upload level L5 through the six-argument overload.
     */
    public static void setReportTimeInterval(Context context, long reportInterval, long sessionLimit, long sessionCacheMax, long checkInterval) {
        try {
            setReportTimeInterval(context, reportInterval, sessionLimit, sessionCacheMax, checkInterval, QHStatAgent.DataUploadLevel.L5);
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setReportTimeInterval", local_throwable);
        }
    }

    /**
     * Writes the four values in this order. If one setter throws, the later ones are skipped, the
     * earlier writes remain, and the error is only logged.
     */
    public static void setReportTimeInterval(Context context, long reportInterval, long sessionLimit, long sessionCacheMax, long checkInterval, QHStatAgent.DataUploadLevel uploadLevel) {
        try {
            ConfigStore.init(context);
            ConfigStore.setReportInterval(context, reportInterval, uploadLevel);
            ConfigStore.setSessionLimit(context, sessionLimit, uploadLevel);
            ConfigStore.setSessionCacheMax(context, sessionCacheMax, uploadLevel);
            ConfigStore.setCheckInterval(context, checkInterval, uploadLevel);
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setReportTimeInterval", local_throwable);
        }
    }

    /**
     * Replaces the whole switch value, unlike setPermissionLimit, which changes a single bit.
     */
    public static void setDataGatherSwitch(Context context, long value) {
        LogUtil2.debug("QHConfig", "setDataGatherSwitch: value:" + value);
        try {
            ConfigStore.init(context);
            ConfigStore.setDataGatherSwitch(context, value);
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setDataGatherSwitch", local_throwable);
        }
    }

    /**
     * ConfigStore.init runs before the check. A value of zero or less throws inside the try, so it
     * is only logged and nothing is stored.
     */
    public static void setSurvivalTimeInterval(Context context, long value) {
        try {
            ConfigStore.init(context);
            if (value <= 0L) {
                throw new Exception("间隔必须大于0");
            }
            ConfigStore.setSurvivalTimeInterval(context, value);
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setSurvivalTimeInterval", local_throwable);
        }
    }

    public static void setEnableBackgroundUpload(Context context, boolean enable) {
        LogUtil2.debug("QHConfig", "setEnableBackgroundUpload: context: " + context + " enabled: " + enable);
        backgroundUpload = enable;
    }

    public static boolean isEnabledBackgroundUpload() {
        LogUtil2.debug("QHConfig", "isEnabledBackgroundUpload");
        return backgroundUpload;
    }

    public static boolean isDebugMode(Context context) {
        LogUtil2.debug("QHConfig", "isDebugMode");
        return debugMode;
    }

    public static void setDebugMode(Context context, boolean isDebugMode) {
        LogUtil2.debug("QHConfig", "setDebugMode context: " + context + " isDebugMode: " + isDebugMode);
        debugMode = isDebugMode;
    }

    /**
     * Stores both coordinates as strings from String.valueOf, e.g. 116.5 becomes "116.5". The
     * getters return null until this runs.
     */
    public static void setLocation(double longitude, double latitude) {
        LogUtil2.debug("QHConfig", "setLocation: longitude: " + longitude + " latitude: " + latitude);
        QHConfig.longitude = String.valueOf(longitude);
        QHConfig.latitude = String.valueOf(latitude);
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    /**
     * Persists the level's name under a key made of DataUploadLevel followed by the data type's
     * name. A null type or level throws inside the try and is only logged.
     */
    public static void setDataUploadLevel(Context context, QHStatAgent.DataType dataType, QHStatAgent.DataUploadLevel uploadLevel) {
        LogUtil2.debug("QHConfig", "setDataUploadLevel: context: " + context + " type: " + dataType + " uploadLevel: " + uploadLevel);
        try {
            ConfigStore.init(context);
            PrefsUtil.putString(context, "DataUploadLevel" + dataType.name(), uploadLevel.name());
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setDataUploadLevel", local_throwable);
        }
    }

    public static boolean isBetaVersion(Context context) {
        return betaVersion;
    }

    public static void setBetaVersion(Context context, boolean isBeta) {
        LogUtil2.debug("QHConfig", "setBetaVersion: context: " + context + " isBeta: " + isBeta);
        betaVersion = isBeta;
    }

    public static String getBasePath() {
        return basePath;
    }

    public static void setBasePath(String basePath) {
        LogUtil2.debug("QHConfig", "setBasePath: path: " + basePath);
        QHConfig.basePath = basePath;
    }

    @Deprecated
    public static String getGroupName() {
        return groupName;
    }

    @Deprecated
    public static void setGroupName(String groupName) {
        LogUtil2.debug("QHConfig", "setGroupName: name: " + groupName);
        QHConfig.groupName = groupName;
    }

    public static boolean isOpenBackGroundSession() {
        return openBackGroundSession;
    }

    public static void setOpenBackGroundSession(boolean isEnable) {
        LogUtil2.debug("QHConfig", "setOpenBackGroundSession: isEnable: " + isEnable);
        openBackGroundSession = isEnable;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    public static void setFileNameUseAppkey(boolean useAppkey) {
        LogUtil2.debug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + useAppkey);
        fileNameUseAppkey = useAppkey;
    }

    public static boolean isUsePrivatePath() {
        return usePrivatePath;
    }

    public static void setUsePrivatePath(boolean use) {
        LogUtil2.debug("QHConfig", "setUsePrivatePath: usePrivatePath: " + use);
        usePrivatePath = use;
    }

    /**
     * Does not call ConfigStore.init first, unlike most setters; any Throwable is logged, not
     * thrown.
     */
    public static void setVersionName(String versionName) {
        LogUtil2.debug("QHConfig", "setVersionName: versionName: " + versionName);
        try {
            ConfigStore.setVersionName(versionName);
        } catch (Throwable local_throwable) {
            LogUtil2.exception("QHConfig", "setVersionName", local_throwable);
        }
    }

    /**
     * Handles the four addresses in separate try blocks, so a bad one does not stop the rest, and
     * it returns true in every case. Each address needs a scheme starting with http, which also
     * lets https through. A string without a scheme gives a null scheme, and a null config or
     * address throws NullPointerException; both are logged as exceptions, not as the format
     * warning.
     */
    public static boolean setReportServer(ReportServerAddress config) {
        LogUtil2.debug("QHConfig", config != null ? config.toString() : "address is null ");
        LogUtil2.warn("QHConfig", "在Android P（即Android 9.0）开始，如果您的应用TargetSDK版本>=28，将默认禁止明文HTTP协议网络传输");
        try {
            String serverUrlScheme = Uri.parse(config.serverUrl).getScheme();
            if (serverUrlScheme.startsWith("http")) {
                ConfigStore.reportUrl = config.serverUrl + "/pstat/plog.php";
                ConfigStore.updateUrl = config.serverUrl + "/update/update.php";
                LogUtil2.debug("QHConfig", "set serverUrl: " + config.serverUrl);
            } else {
                LogUtil2.warn("QHConfig", "修改Qdas SDK打点地址失败，格式应为：https(s)://report.example");
            }
        } catch (Exception e) {
            LogUtil2.exception("QHConfig", "serverUrl", e);
        }
        try {
            String controlUrlScheme = Uri.parse(config.configServerUrl).getScheme();
            if (controlUrlScheme.startsWith("http")) {
                // Unlike the other three, the config address is stored as given, with no path
                // appended.
                ConfigStore.configServerUrl = config.configServerUrl;
                LogUtil2.debug("QHConfig", "set configServerUrl: " + config.configServerUrl);
            } else {
                LogUtil2.warn("QHConfig", "修改Qdas SDK云控地址失败，格式应为：https(s)://config.example");
            }
        } catch (Exception e) {
            LogUtil2.exception("QHConfig", "controlUrl", e);
        }
        try {
            String abtestUrlScheme = Uri.parse(config.abtestServerUrl).getScheme();
            if (abtestUrlScheme.startsWith("http")) {
                ConfigStore.betaUpdateTest = config.abtestServerUrl + "/abtest/cloud.so";
                LogUtil2.debug("QHConfig", "set abtestServerUrl: " + config.abtestServerUrl);
            } else {
                LogUtil2.warn("QHConfig", "修改Qdas SDK ABTest实验更新地址失败，格式应为：http(s)://abtest.example");
            }
        } catch (Exception e) {
            LogUtil2.exception("QHConfig", "abtestUrl", e);
        }
        try {
            String activeUrlScheme = Uri.parse(config.appActiveUrl).getScheme();
            if (activeUrlScheme.startsWith("http")) {
                // One base address yields three endpoints ending in /app/ac.do, /app/ac1.do and
                // /app/sdk.do.
                ConfigStore.appActiveUrl = config.appActiveUrl + "/app/ac.do";
                ConfigStore.appActiveSecondaryUrl = config.appActiveUrl + "/app/ac1.do";
                ConfigStore.sdkActiveUrl = config.appActiveUrl + "/app/sdk.do";
                LogUtil2.debug("QHConfig", "set appActiveUrl: " + config.appActiveUrl);
            } else {
                LogUtil2.warn("QHConfig", "修改Qdas SDK appActiveUrl地址失败，格式应为：http(s)://xxx.xxx.xx");
            }
        } catch (Exception e) {
            LogUtil2.exception("QHConfig", "activeUrl", e);
        }

        return true;
    }

    /**
     * An empty or null case removes both stored keys; otherwise the case and the tag's name are
     * both saved. The cached header fields abt and ab get the raw arguments in either branch. A
     * null tag with a non-empty case throws on name() after AbTestCase is already saved, which
     * skips the header update; the error is only logged.
     */
    public static void setAbTestTag(Context context, String abtCase, AbTestTag abTestTag) {
        LogUtil2.debug("QHConfig", "setAbTestTag: context: " + context + " testCase: " + abtCase + " tag: " + abTestTag);
        try {
            ConfigStore.init(context);
            if (TextUtils.isEmpty(abtCase)) {
                PrefsUtil.remove(context, "AbTestCase");
                PrefsUtil.remove(context, "AbTestTag");
                LogUtil2.debug("QHConfig", "clearAbTest");
            } else {
                PrefsUtil.putString(context, "AbTestCase", abtCase);
                PrefsUtil.putString(context, "AbTestTag", abTestTag.name());
                LogUtil2.debug("QHConfig", "setAbTest:Case=" + abtCase + ",Tag=" + abTestTag);
            }
            ReportHeader.updateCachedField(LogUtil2.getAppkey(context), "abt", abtCase);
            ReportHeader.updateCachedField(LogUtil2.getAppkey(context), "ab", abTestTag);
        } catch (Throwable t) {
            LogUtil2.exception("QHConfig", "", t);
        }
    }

    public static boolean isRecorderMode() {
        return recorderMode;
    }

    public static void setIsRecorderMode(boolean isRecorderMode) {
        recorderMode = isRecorderMode;
    }

    public static String getHostProviderAuthorities() {
        return hostProviderAuthorities;
    }

    public static void setHostProviderAuthorities(String name) {
        hostProviderAuthorities = name;
    }

    public static int getImeiTimeout() {
        return imeiTimeout;
    }

    /**
     * Clamps to the range 0 to 180 before storing: 200 becomes 180 and -5 becomes 0.
     */
    public static void setImeiTimeout(int timeout) {
        LogUtil2.debug("QHConfig", "setImeiTimeout: maxTime: " + timeout);
        if (timeout > 180) {
            timeout = 180;
        }
        if (timeout < 0) {
            timeout = 0;
        }
        imeiTimeout = timeout;
    }

    public static long getSessionHeartBeatInterval() {
        return sessionHeartBeatInterval;
    }

    /**
     * Zero or negative values are ignored, keeping the previous interval, which starts at 5000.
     */
    public static void setSessionHeartBeatInterval(long interval) {
        LogUtil2.debug("QHConfig", "setSessionHeartBeatInterval: interval: " + interval);
        if (interval > 0L) {
            sessionHeartBeatInterval = interval;
        }
    }

    public static void setABTestListener(ABTestListener listener) {
        LogUtil2.debug("QHConfig", "setABTestListener: listener: " + listener);
        abTestListener = listener;
    }

    static ABTestListener getABTestListener() {
        return abTestListener;
    }

    /**
     * A null or empty name only logs a warning. Otherwise the persistence path becomes the name
     * followed by /sdk/persistence/, e.g. qd gives qd/sdk/persistence/.
     */
    public static void setDataBaseName(String dataBaseName) {
        if (TextUtils.isEmpty(dataBaseName)) {
            LogUtil2.warn("QHConfig", "setDataBaseName 修改数据的存储目录名字失败!");
        } else {
            ConfigStore.persistencePath = dataBaseName + "/sdk/persistence/";
        }
    }
}
