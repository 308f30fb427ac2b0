/*
 * Holds the SDK's process-wide settings in static fields that any caller can set and read without
 * an instance. Simple flags and values live only in these fields, so they are lost when the
 * process ends. Settings that must persist are passed to ConfigStore2 or EventFlags, usually after
 * a ConfigStore2.init(context) call. Manual and safe mode are special: their setters change the
 * flag at once and then broadcast the change from a new thread. StatInitTask and
 * SurvivalFeedbackListener read those two flags to decide whether background work may start. None
 * of the fields are synchronized, so a write from one thread has no guaranteed visibility in
 * another.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SdkConfig2 {
	
	// 经纬度
	private static String longitude;
	/**
	 * Both coordinates stay null until setLocation stores them as decimal strings, so callers of
	 * the getters must handle null.
	 */
	private static String latitude;
	
	// 手动模式
	private static long manualMode = 0;
	// 安全模式
	private static long safeMode = 0;
	
	 
	// 多进程模式
	private static boolean multiProcessMode = true;
	
	
	/**
	 * Used as a bit mask by hasPerformanceLevel; the default 0 has no bits set.
	 */
	private static int performanceLevel = 0;
	
	/** 是否开启后台上报 **/
	private static boolean backgroundUploadEnabled = false;

	// 调试模式
	private static boolean debugMode = false;

	// 是否为beta版本
	private static boolean betaVersion = false;

	// 基文件目录
	private static String basePath = null;

	// 组名
	private static String groupName = "";
	
	private static boolean fileNameUseAppkey = false;
	
	/** 是否使用私有目录存储文件 */
	private static boolean usePrivatePath = false;
	
	// 是否设置extraflag
	private static boolean extraFlag = false;
	// extraInfo
	private static String extraInfo = "";
	
	// imei获取时间
	private static int imeiTimeout = 0;
	
	// 会话心跳
	private static long heartBeatInterval = 5 * 1000;
	
	// open session in background
	private static boolean openBackgroundSession = false;
	
	// broadcast receiver registered
	private static volatile boolean receiverRegistered= false;
	
	/**
	 * 初始化配置
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// A null context is only logged, and any Throwable from ConfigStore2.init is swallowed
		// into a debug log, so callers never see a failure.
		LogUtil2.debug("QHConfig", "init: context: " + context);
		try {
			if (context == null) {
				LogUtil2.error("QHConfig", "QHConfig的init方法参数Context对象为空");
			} else {
				ConfigStore2.init(context);
			}
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "init", t);
		}
	}
		
	/**
	 * Synchronized so concurrent callers set the flag one at a time; a null context makes
	 * getApplicationContext throw, which the empty catch swallows, leaving the flag unchanged.
	 */
	private static synchronized void registerBroadcastReceiver(Context context){
		try{
			context.getApplicationContext();
			receiverRegistered = true;
			LogUtil2.debug("QHConfig", "has register broadcastReceiver");
		}catch(Exception e){
		}
	}
	
	/**
	 * Unlike setManualMode, this only sets the flag and marks the receiver registered; no
	 * broadcast thread is started.
	 */
	public static void enableManualMode(Context context, boolean enabled){
		manualMode = (enabled ? 1 : 0);
		registerBroadcastReceiver(context);
	}
	
	/**
	 * 设置SDK运行模式
	 *
	 * @param context
	 * @param enable
	 *            true:手动模式, false: 自动模式
	 */
	public static void setManualMode(Context context, boolean enable) {
		// The flag is set before the broadcast thread starts, so isManualMode reflects the change
		// at once even though the broadcast arrives later.
		LogUtil2.debug("QHConfig", "setManualMode: enable: " + enable);
		manualMode = (enable ? 1 : 0);
		// A null context throws here, after the flag has already changed, and nothing in this
		// method catches it.
		Context appContext = context.getApplicationContext();
		ManualModeTask task = new ManualModeTask(appContext, enable);
		// Each call starts a new raw thread, so two quick calls may broadcast in either order.
		new Thread(task).start();
	}
	
	/**
	 * Only the flag changes here; no SafeModeTask runs, so no broadcast is sent and uploading is
	 * not resumed.
	 */
	public static void setSafeModeFlag(Context context, boolean enabled){
		safeMode = (enabled ? 1 : 0);
	}
	
	/**
	 * 设置SDK运行模式
	 *
	 * @param context
	 * @param enable
	 *            true:安全模式, false: 自动模式
	 */
	public static void setSafeMode(Context context, boolean enable){
		LogUtil2.debug("QHConfig", "setSafeModel: enable: " + enable);
		// Set before the thread starts, so isSafeMode and StatInitTask see the new value
		// immediately.
		safeMode = (enable ? 1 : 0);
		Context appContext = context.getApplicationContext();
		SafeModeTask task = new SafeModeTask(appContext,enable);
		new Thread(task).start();
	}
	
	/**
	 * 是否为安全模式
	 *
	 * @param context
	 * @return true 安全模式，false非安全模式
	 */
	public static boolean isSafeMode(Context context){
		// The context argument is ignored; the result depends only on the static flag.
		return safeMode == 1;
	}
	
	
	// enable or disable abTest
	private static boolean abTestEnabled = false;
	
	public static void enableAbTest() {
		abTestEnabled = true;
	}
	
	public static boolean isAbTestEnabled() {
		return abTestEnabled;
	}
	
	// abTest Setting
	private static Map abTestSwitches = new HashMap();
	
	/**
	 * 设置abtest开关
	 *
	 * @param testCase 实验场景名
	 * @param val 实验开关值
	 */
	public static void putAbTestSwitch(String testCase, Boolean val){
		// The map is an unsynchronized raw HashMap; storing null as the value makes
		// getAbTestSwitch treat the case as unset.
		abTestSwitches.put(testCase, val);
	}
     
	/**
	 * 获取实验条件命中开关，未设置时为true
	 *
	 * @param testCase
	 * @return true 命中实验，false 未命中
	 */
	public static boolean getAbTestSwitch(String testCase){
		Boolean val = (Boolean) abTestSwitches.get(testCase);
		// Missing cases default to true, so a test case never configured counts as a hit, while
		// one put with false reads false.
		if(val == null)
			val = true;
		return val;
	}
	
	  
	/**
	 * 黑名单信息，用全小写存储
	 */
	private static final Set lowercaseBlacklist = new HashSet();
	
	/**
	 * Clears first, so the new set replaces the old one rather than merging; a null set leaves the
	 * blacklist empty. A non-String element throws ClassCastException partway through, after the
	 * clear, leaving a partial list.
	 */
	public static void setBlacklist(Set set) {
		lowercaseBlacklist.clear();
		if (set != null) {
			for (Iterator i = set.iterator(); i.hasNext();) {
				lowercaseBlacklist.add(((String) i.next()).toLowerCase());
			}
		}
	}
	
	/**
	 * Returns the live internal set, so changes made by the caller alter the blacklist directly.
	 */
	public static Set getBlacklist() {
		return lowercaseBlacklist;
	}
	
	
	/**
	 * 是否为手动模式
	 *
	 * @param context
	 * @return true:手动模式, false: 自动模式
	 */
	public static boolean isManualMode(Context context) {
		// The context is ignored; the value is 1 only after setManualMode or enableManualMode is
		// called with true.
		return manualMode == 1;
	}
	
	public static void setAppkey(Context context, String appkey) {
		LogUtil2.debug("QHConfig", "setAppkey: context: " + context + " appkey: "
				+ appkey);
		// ConfigStore2.init runs first; if it throws, the appkey is never stored and
		// onAppkeyChanged is skipped, with only a debug log.
		try {
			ConfigStore2.init(context);
			LogUtil2.setAppkey(appkey);
			EventFlags.onAppkeyChanged();
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setAppkey", t);
		}
		
	}
	
	public static boolean isMultiProcessMode() {
		return multiProcessMode;
	}
	
	public static void setMultiProcessMode(boolean enabled) {
		LogUtil2.debug("QHConfig", "setMultiProcessMode: enabled: " + enabled);
		SdkConfig2.multiProcessMode = enabled;
	}
	
		
	public static int getPerformanceLevel() {
		return performanceLevel;
	}

	public static void setPerformanceLevel(int level) {
		LogUtil2.debug("QHConfig", "setPerformanceLevel: " + level);
		SdkConfig2.performanceLevel = level;
	}
	
	/**
	 * Positions are limited to 0..63 because the switch is a 64-bit long. Example: pos 3 gives
	 * mask 8; stored 1 with sw true becomes 9, and 9 with sw false goes back to 1. The
	 * read-modify-write is not synchronized, and unlike setDataGatherSwitch, exceptions are not
	 * caught.
	 */
	public static void setGatherSwitchBit(Context context, int pos, boolean sw){
		if(pos < 0 || pos > 63){
			LogUtil2.warn("QHConfig", "postion is not available");
			return;
		}
			
		ConfigStore2.init(context);
		long posValue = 1L << pos;
		long derivative = ConfigStore2.getConfig(context).dataGatherSwitch;
		if(sw){
			derivative |= posValue;
		}else{
			derivative &= ~posValue;
		}
		ConfigStore2.setDataGatherSwitch(context, derivative);
	}
	
	public static boolean hasPerformanceLevel(int level) {
		// True only when every bit of level is set. For example, with performanceLevel 6 (binary
		// 110), level 2 gives true, level 3 gives 6&3=2, which is false, and level 0 is always
		// true.
		return (performanceLevel & level) == level;
	}

	/**
	 * 设置数据上传间隔
	 *
	 * @param context
	 * @param realtimeInterval 实时数据间隔
	 * @param batchInterval 批处理数据间隔
	 * @param awakenInterval 拉活数据间隔
	 * @param maxRecord
	 */
	public static void setReportTimeInterval(Context context, long realtimeInterval, long batchInterval,
			long awakenInterval, long maxRecord) {
		try {
			// This shorthand always applies the intervals to DataLevel.L5.
			setReportTimeIntervalWithLevel(context, realtimeInterval, batchInterval, awakenInterval, maxRecord, DataLevel.L5);
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setReportTimeInterval", t);
		}
	}
	
	public static void setReportTimeIntervalWithLevel(Context context, long realtimeInterval, long batchInterval,
			long awakenInterval, long maxRecord, DataLevel level) {
		try {
			// The four settings are applied in order; if one throws, the later ones are skipped
			// while the earlier ones stay applied.
			ConfigStore2.init(context);
			ConfigStore2.setRealtimeInterval(context, realtimeInterval, level);
			ConfigStore2.setBatchInterval(context, batchInterval, level);
			ConfigStore2.setAwakenInterval(context, awakenInterval, level);
			ConfigStore2.setMaxRecord(context, maxRecord, level);
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setReportTimeInterval", t);
		}
	}
	
	/**
	 * 设置数据采集开关
	 * @param context
	 * @param value
	 */
	public static void setDataGatherSwitch(Context context, long value){
		LogUtil2.debug("QHConfig", "setDataGatherSwitch: value:" + value);
		try {
			ConfigStore2.init(context);
			ConfigStore2.setDataGatherSwitch(context, value);
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setDataGatherSwitch", t);
		}
	}

	/**
	 * 设置心跳时间间隔
	 *
	 * @param context
	 * @param interval
	 * 心跳时间，必须大于0，否则不修改
	 */
	public static void setSurvivalTimeInterval(Context context, long interval) {
		try {
			ConfigStore2.init(context);
			// Non-positive values are rejected by throwing into this method's own catch, so the
			// stored interval is unchanged and only a debug log records the rejection.
			if (interval > 0) {
				ConfigStore2.setSurvivalInterval(context, interval);
			} else {
				throw new Exception("间隔必须大于0");
			}

		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setSurvivalTimeInterval", t);
		}
	}
	
	/**
	 * 设置是否启用后台上报策略
	 * @param context 应用程序context
	 * @param enabled 是否启用后台上报策略
	 */
	public static void setBackgroundUploadEnabled(Context context, boolean enabled){
		LogUtil2.debug("QHConfig", "setEnableBackgroundUpload: context: " + context + " enabled: " + enabled);
		SdkConfig2.backgroundUploadEnabled = enabled;
	}
	
	public static boolean isBackgroundUploadEnabled(){
		LogUtil2.debug("QHConfig", "isEnabledBackgroundUpload");
		return backgroundUploadEnabled;
	}
	
	/**
	 * 是否处在调试模式
	 * @param context 应用程序context
	 * @return 是否处在调试模式
	 */
	public static boolean isDebugMode(Context context) {
		LogUtil2.debug("QHConfig", "isDebugMode");
		return debugMode;
	}
	
	/**
	 * 设置调试模式
	 * @param ct 应用程序context
	 * @param isDebugMode 是否处在调试模式
	 */
	public static void setDebugMode(Context ct, boolean isDebugMode) {
		LogUtil2.debug("QHConfig", "setDebugMode context: " + ct
				+ " isDebugMode: " + isDebugMode);
		SdkConfig2.debugMode = isDebugMode;
	}
	
	/**
	 * 设置地理位置（经度/纬度）
	 * @param longi 经度
	 * @param lat 纬度
	 */
	public static void setLocation(double longi, double lat)
	{
		LogUtil2.debug("QHConfig", "setLocation: longitude: " + longi + " latitude: "
				+ lat);
		// String.valueOf(double) keeps Java's double formatting, so 116.4 is stored as "116.4" and
		// very small values may use exponent notation.
		SdkConfig2.longitude = String.valueOf(longi);
		SdkConfig2.latitude = String.valueOf(lat);
	}
	
	public static String getLongitude(){
		return longitude;
	}
	
	public static String getLatitude(){
		return latitude;
	}
	
	/**
	 * 设置数据上报/上传策略配置
	 * @param ct application context
	 * @param type 需要单独设置上报/上传的数据类别
	 * @param uploadLevel 与其他数据的优先级配置关系
	 */
	public static void setDataUploadLevel(Context ct, UploadLevelType type, DataLevel uploadLevel){
		LogUtil2.debug("QHConfig", "setDataUploadLevel: context: " + ct + " type: "
                + type + " uploadLevel: " + uploadLevel);
		try {
			ConfigStore2.init(ct);
			// The key is built from the enum name, so each UploadLevelType gets its own
			// "DataUploadLevel"+name entry holding the level's name; a null type or level throws,
			// and the catch below handles it.
			EventFlags.put(ct, "DataUploadLevel" + type.name(), uploadLevel.name());

		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setDataUploadLevel", t);
		}
	}
	
	/**
	 * 是否为测试版系统
	 * @param context
	 * @return 如果为测试版系统返回true，否则返回false
	 */
	public static boolean isBetaVersion(Context context) {
		return betaVersion;
	}

	/**
	 * 设置beta版系统版本
	 * @param context application context
	 * @param isBeta 是否为beta版系统版本
	 */
	public static void setBetaVersion(Context context, boolean isBeta) {
		LogUtil2.debug("QHConfig", "setBetaVersion: context: " + context
				+ " isBeta: " + isBeta);
		SdkConfig2.betaVersion = isBeta;
	}

	/**
	 * 获取存储数据的基础路径
	 * @return 存储数据的基础路径
	 */
	public static String getBasePath() {
		return basePath;
	}

	/**
	 * 设定存储数据的基础路径
	 * @param path 路径
	 */
	public static void setBasePath(String path) {
		LogUtil2.debug("QHConfig", "setBasePath: path: " + path);
		SdkConfig2.basePath = path;
	}

	/**
	 * 获取组名
	 * @return 组名
	 */
	@Deprecated
	public static String getGroupName() {
		return groupName;
	}

	/**
	 * 设定组信息
	 * @param name
	 */
	@Deprecated
	public static void setGroupName(String name) {
		LogUtil2.debug("QHConfig", "setGroupName: name: " + name);
		SdkConfig2.groupName = name;
	}
	
	/**
	 * 是否开启后台独立新建会话
	 */
	public static boolean isOpenBackgroundSession() {
		return openBackgroundSession;
	}
	
	/**
	 * 设置是否开启后台新建session
	 * @param enabled 是否开启后台session
	 */
	public static void setOpenBackgroundSession(boolean enabled){
		LogUtil2.debug("QHConfig", "setOpenBackGroundSession: isEnable: " + enabled);
		SdkConfig2.openBackgroundSession = enabled;
	}
	
	/**
	 * @return 是否使用appkey作为文件名称的一部分
	 */
	public static boolean isFileNameUseAppkey() {
		return fileNameUseAppkey;
	}

	/**
	 * 设置文件名称使用appkey
	 * @param enabled	true则使用appkey作为文件名称，false则不使用appkey作为文件名称
	 */
	public static void setFileNameUseAppkey(boolean enabled) {
		LogUtil2.debug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + enabled);
		SdkConfig2.fileNameUseAppkey = enabled;
	}

	/**
	 * @return 命中使用私有目录文件存储标识
	 */
	public static boolean isUsePrivatePath() {
		return usePrivatePath;
	}

	public static void setUsePrivatePath(boolean enabled) {
		LogUtil2.debug("QHConfig", "setUsePrivatePath: usePrivatePath: " + enabled);
		SdkConfig2.usePrivatePath = enabled;
	}
	
	/**
	 * 设置应用版本号
	 * @param versionName 版本号
	 */
	public static void setVersionName(String versionName){
		LogUtil2.debug("QHConfig", "setVersionName: versionName: " + versionName);
		try {
			ConfigStore2.setVersionName(versionName);
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "setVersionName", t);
		}
	}
		
	/**
	 * 设置上传地址
	 * @param address 服务地址集合 
	 * @return 是否成功修改地址
	 */
	public static boolean setServerAddress(ServerAddresses address) {
		LogUtil2.debug("QHConfig", (address != null) ? address.toString() : "address is null ");
		LogUtil2.warn("QHConfig", "在Android P（即Android 9.0）开始，如果您的应用TargetSDK版本>=28，将默认禁止明文HTTP协议网络传输");
		boolean changed = false;

		try {
			// The four address blocks each have their own try, so a bad or null URL in one does
			// not stop the others. A null address makes every block throw and log. A URI without a
			// scheme gives a null scheme, which throws and is caught.
			Uri parsedUploadUrl = Uri.parse(address.serverUrl);
			String scheme = parsedUploadUrl.getScheme();
			// The prefix check accepts both http and https, and any other scheme that starts with
			// those letters.
			if (scheme.startsWith("http")) {
				// Fixed paths are appended to the base, so a base ending in a slash gives a double
				// slash before "pstat".
				ConfigStore2.plogUrl = address.serverUrl + "/pstat/plog.php";
				ConfigStore2.updateUrl = address.serverUrl + "/update/update.php";
				LogUtil2.debug("QHConfig", "set serverUrl: " + address.serverUrl);
				changed = true;
			} else {
				LogUtil2.warn("QHConfig", "修改Qdas SDK打点地址失败，格式应为：https(s)://p.s.example");
			}
		} catch (Exception e) {
			LogUtil2.debug("QHConfig", "serverUrl", e);
		}
		
		// 设置控制地址
		try {
			Uri parsedControlUrl = Uri.parse(address.configServerUrl);
			String scheme = parsedControlUrl.getScheme();
			if (scheme.startsWith("http")) {
				// Unlike the other three addresses, the config server URL is stored exactly as
				// given, with no path appended.
				ConfigStore2.configServerUrl = address.configServerUrl;
				LogUtil2.debug("QHConfig", "set configServerUrl: " + address.configServerUrl);
				changed = true;
			} else {
				LogUtil2.warn("QHConfig", "修改Qdas SDK云控地址失败，格式应为：https(s)://sdk.s.example");
			}
		} catch (Exception e) {
			LogUtil2.debug("QHConfig", "controlUrl", e);
		}
		
		// 设置ABTest地址
		try {
			Uri parsedAbUrl = Uri.parse(address.abTestUrl);
			String scheme = parsedAbUrl.getScheme();
			if (scheme.startsWith("http")) {
				ConfigStore2.abTestCloudUrl = address.abTestUrl + "/abtest/cloud.so";
				LogUtil2.debug("QHConfig", "set abtestServerUrl: " + address.abTestUrl);
				changed = true;
			} else {
				LogUtil2.warn("QHConfig", "修改Qdas SDK ABTest实验更新地址失败，格式应为：http(s)://abtest.m.s.example");
			}
		} catch (Exception e) {
			LogUtil2.debug("QHConfig", "abtestUrl", e);
		}
		
		// 设置激活地址
		try {
			Uri parsedActiveUrl = Uri.parse(address.appActiveUrl);
			String scheme = parsedActiveUrl.getScheme();
			if (scheme.startsWith("http")) {
				ConfigStore2.appActiveUrl = address.appActiveUrl + "/app/ac.do";
				ConfigStore2.appActive1Url = address.appActiveUrl + "/app/ac1.do";
				ConfigStore2.sdkActiveUrl = address.appActiveUrl + "/app/sdk.do";
				LogUtil2.debug("QHConfig", "set appActiveUrl: " + address.appActiveUrl);
				changed = true;
			} else {
				LogUtil2.warn("QHConfig", "修改Qdas SDK appActiveUrl地址失败，格式应为：http(s)://xxx.xxx.xx");
			}
		} catch (Exception e) {
			LogUtil2.debug("QHConfig", "activeUrl", e);
		}
		// Returns true only when at least one address was stored.
		return changed;
	}

	/**
	 * 设置abtest报头相关数据标签
	 * @param ct 应用Context
	 * @param bucketName 桶名称
	 * @param tag ab实验
	 */
	public static void setAbTestTag(Context ct, String bucketName,
			AbTestTag tag) {
		LogUtil2
				.debug("QHConfig", "setAbTestTag: context: " + ct
						+ " testCase: " + bucketName + " tag: " + tag);
		try {
			// 初始化配置
			ConfigStore2.init(ct);
			// A null or empty bucket name clears both flags and ignores tag. Otherwise tag.name()
			// needs a non-null tag; a null tag throws before either record call.
			if (TextUtils.isEmpty(bucketName)) {
				EventFlags.remove(ct, "AbTestCase");
				EventFlags.remove(ct, "AbTestTag");
				LogUtil2.debug("QHConfig", "clearAbTest");
			} else {
				EventFlags.put(ct, "AbTestCase", bucketName);
				EventFlags.put(ct, "AbTestTag", tag.name());
				LogUtil2.debug("QHConfig", "setAbTest:Case="
						+ bucketName + ",Tag=" + tag);
			}
			
			// Both branches reach these records, so clearing is also recorded, with the bucket
			// name possibly null or empty.
			EventLogger.record(LogUtil2.getAppkey(ct), "abt", bucketName);
			EventLogger.record(LogUtil2.getAppkey(ct), "ab", tag);
		} catch (Throwable t) {
			LogUtil2.debug("QHConfig", "", t);
		}
	}

	
	/**
	 * @return 是否设置extraFlag
	 */
	public static boolean isExtraFlagSet() {
		return extraFlag;
	}

	public static void setExtraFlag(boolean extraFlag) {
		SdkConfig2.extraFlag = extraFlag;
	}
	
	/**
	 * @return 额外参数上报
	 */
	public static String getExtraInfo() {
		return extraInfo;
	}

	public static void setExtraInfo(String extraInfo) {
		SdkConfig2.extraInfo = extraInfo;
	}
	
	/**
	 * @return imeiTimeout
	 */
	public static int getImeiTimeout() {
		return imeiTimeout;
	}

	public static void setImeiTimeout(int maxTime) {
		LogUtil2.debug("QHConfig", "setImeiTimeout: maxTime: " + maxTime);
		// The two steps clamp the value to 0..180: 300 becomes 180, -5 becomes 0, and 60 stays 60.
		imeiTimeout = maxTime <= 180 ? maxTime : 180;
		imeiTimeout = imeiTimeout < 0 ? 0 : imeiTimeout;
	}
	
	/**
	 * @return 获取会话心跳时间间隔
	 */
	public static long getHeartBeatInterval() {
		return heartBeatInterval;
	}

	/**
	 * 设置会话心跳间隔
	 * @param interval 时间间隔
	 */
	public static void setHeartBeatInterval(long interval) {
		LogUtil2.debug("QHConfig", "setSessionHeartBeatInterval: interval: " + interval);
		// Zero or negative values are ignored silently, keeping the previous value, which starts
		// at 5000.
		if (interval > 0) {
			heartBeatInterval = interval;
		}
	}
	
	// abtest listener
	private static ABTestListener abTestListener = null;
	
	public static void setAbTestListener(ABTestListener listener){
		LogUtil2.debug("QHConfig", "setABTestListener: listener: " + listener);
		SdkConfig2.abTestListener = listener;
	}
	
	 
	/**
	 * Package-private, so only code in this package can read the listener.
	 */
	static ABTestListener getAbTestListener(){
		return SdkConfig2.abTestListener;
	}
	
	/**
     * 设置数据的存储目录名
     */
    public static void setDataBaseName(String path) {
        // Unlike most setters here, this one does not call ConfigStore2.init. A non-empty "data"
        // becomes "data/sdk/persistence/".
        if (TextUtils.isEmpty(path)) {
            LogUtil2.warn("QHConfig", "setDataBaseName 修改数据的存储目录名字失败!");
        }else{
            ConfigStore2.persistencePath = path + "/sdk/persistence/";
        }
    }
}
