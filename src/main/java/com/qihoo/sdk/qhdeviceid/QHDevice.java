/*
 * Returns several kinds of device identifier, chosen by an integer type. Several types own a
 * lazily built DeviceIdManager fed by a settings source, a cache source and an SD-card file
 * source. A lookup first asks that store for its best saved value, falls back to reading the
 * identifier through QHDeviceHelper (usually MD5-hashed), and for some types writes back when
 * shouldRefresh allows, recording the time under "LastTime_<type>". init and setNidServer set
 * static configuration read by other code, and reset and type 22 hand work to
 * QHDeviceHelper.executor.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;

public class QHDevice {
	public static final String sdkVersion = "2.6.5_1";
	/**
	 * Set by init, even when null, and sent with the upload data built in the new-id task.
	 */
	static String appKey;
	/**
	 * Replaced only by setNidServer, which appends the API path to the given base.
	 */
	static String nidServerUrl = "https://nid.example/api/v1/newid";
	static boolean debugEnabled = false;
	static String channel = "default";
	/**
	 * Stays 0 unless init gets a positive value, which is capped at 180: init(..., 300, ...) gives
	 * 180 and 45 gives 45.
	 */
	protected static int cacheTime = 0;

	public static final int IDT_M1 = 20;

	public static final int IDT_M2 = 21;

	public static final int IDT_DM1 = 24;

	public static final int IDT_QDID = 23;

	/**
	 * Each store is built on the first request for its type while holding the QHDevice class lock,
	 * so concurrent first calls create it once.
	 */
	private static DeviceIdManager androidIdStore, macStore, serialNoStore, imeiStore, qdidStore, dm1Store, imeisStore;

	/**
	 * Package-visible so the new-id task can save the server's reply into it.
	 */
	static DeviceIdManager newIdStore;

    /**
     * Raw map from permission name to Boolean; names never added count as allowed.
     */
    private static final Map permissionMap = new HashMap();

    /**
     * Works only on the DM1 store and builds it first if needed; what clearCurrentId drops is up
     * to DeviceIdManager.
     */
    protected static void refreshStore(Context context) {
    	DeviceIdManager deviceIdManager = getDm1Store(context);
    	deviceIdManager.clearCurrentId();
	}

    /**
     * A later call for the same permission overwrites the earlier value; a null value reads as
     * allowed.
     */
    public static void addPermissionControl(String permission, Boolean enabled) {
        permissionMap.put(permission, enabled);
    }

    /**
     * Called from the reset task; an empty hardware id leaves the DM1 store untouched, otherwise
     * its MD5 is saved.
     */
    static void cacheDeviceId(Context context) {
        DeviceIdManager deviceIdManager = getDm1Store(context);
        String deviceId = QHDeviceHelper.getDeviceIdRetry(context);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = QHDeviceHelper.md5(deviceId);
            deviceIdManager.saveDeviceId(deviceId);
        }
    }

    /**
     * Example: after addPermissionControl("x", false) this returns false for "x" and true for any
     * name never registered.
     */
    public static boolean checkPermission(String permission) {
        Boolean enabled = (Boolean) permissionMap.get(permission);
        if(enabled == null){
            return true;
        }
        return enabled;
    }

    /**
     * Being static synchronized, this takes the same QHDevice class lock that getDeviceId uses for
     * the other stores. Sources are added first and then sortSources sets their order.
     */
    private static synchronized DeviceIdManager getDm1Store(Context context) {
        if (dm1Store == null) {
            dm1Store = new DeviceIdManager();
            dm1Store.addSource(new SettingsIdSource(context, true, "DC_DeviceId_D_M1"));
            dm1Store.addSource(new CacheIdSource(context, true, "SP_DM1"));
            dm1Store.addSource(new SdCardIdSource(context, true, ".deviceId", "FILE_DM1"));
            dm1Store.sortSources();
        }
        return dm1Store;
    }

    /**
     * Delegates with the enum's number, so AndroidID goes to type 1 and IMEI to type 20.
     */
    @Deprecated
    public static String getDeviceId(Context context, DataType type) {
        return getDeviceId(context.getApplicationContext(), type.getValue());
    }

    /**
     * Volatile so the double-checked start below sees a fully built watcher from any thread.
     */
    private static volatile CacheFileObserver fileWatcher = null;

    /**
     * Always works with the application context; results are never null here, since every failure
     * path returns "". The first call of any type also starts watching the internal directory.
     */
    @Deprecated
    public static String getDeviceId(Context context, int dataType) {
        Context appContext = context.getApplicationContext();
        try {
            if (fileWatcher == null) {
                synchronized (QHDevice.class) {
                    if (fileWatcher == null) {
                        fileWatcher = new CacheFileObserver(appContext, DeviceFileUtils.getInternalDir(appContext));
                        fileWatcher.startWatching();
                    }
                }
            }

            // Unknown data types return "". Stores are created lazily under the class lock; the
            // DM1 store is guarded by its synchronized getter.
            switch (dataType) {
                default:
                    return "";
                case 1: {
                    String deviceId = "";
                    synchronized (QHDevice.class) {
                    if (androidIdStore == null) {
                        androidIdStore = new DeviceIdManager();
                        androidIdStore.addSource(new SettingsIdSource(appContext, true, "360DC_DeviceID"));
                        androidIdStore.addSource(new CacheIdSource(appContext, true, "360DC_DeviceID"));
                        androidIdStore.addSource(new SdCardIdSource(appContext, true, ".iddata", null));
                        androidIdStore.sortSources();
                    }
                    }

                    List<String> ids = QHDeviceHelper.getIdList(appContext, androidIdStore);
                    // Sorting makes the joined string the same for the same set of ids whatever
                    // order the sources return them in.
                    Collections.sort(ids);
                    StringBuilder sb = new StringBuilder();
                    for (String s : ids) {
                        sb.append(",").append(s);
                    }
                    if (sb.length() > 0) {
                        // Drops the leading comma: ids [a, b] build ",a,b" and give "a,b"; an
                        // empty list leaves "".
                        deviceId = sb.substring(1);
                        QHDeviceHelper.logDebug("QHDevice", "AndroidID=" + deviceId, null);
                    }
                    if (androidIdStore.shouldRefresh(appContext, dataType)) {
                        androidIdStore.saveDeviceId(deviceId);
                        DeviceFileUtils.writeCachedValue(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    // 超过10个时，只返回当前AndroidID加上从随机位置起最多9个其它ID
                    if (ids.size() > 10) {
                        String androidId = QHDeviceHelper.getAndroidId(appContext);
                        ids.remove(androidId);
                        int maxIndex = ids.size();
                        // Doubling the list lets the window of up to 9 wrap past the end. With 12
                        // ids left and start 10, it reads indexes 10 to 18, which are the
                        // originals 10, 11 and 0 to 6. maxIndex is at least 10 here, so nextInt
                        // gets a positive bound.
                        ids.addAll(ids);
                        int startIndex = new Random().nextInt(maxIndex);
                        sb = new StringBuilder(androidId);
                        for (int i = startIndex; i < ids.size(); i++) {
                            if (i - startIndex >= 9) break;
                            // Skips an id already present as a substring of the string built so
                            // far, so the result can hold fewer than 10 ids.
                            if (sb.indexOf(ids.get(i)) < 0) {
                                sb.append(",").append(ids.get(i));
                            }
                        }
                        deviceId = sb.toString();
                    }
                    return deviceId;
                }
                // MAC type: stored value first, else the MD5 of the Wi-Fi MAC. Unlike types 20 and
                // 23, the refresh write happens even when the value is empty.
                case 3: {
                    synchronized (QHDevice.class) {
                    if (macStore == null) {
                        macStore = new DeviceIdManager();
                        macStore.addSource(new SettingsIdSource(appContext, false, "360DC_DeviceId_MAC"));
                        macStore.addSource(new CacheIdSource(appContext, false, "MAC"));
                        macStore.addSource(new SdCardIdSource(appContext, false, ".deviceId", "MAC"));
                        macStore.sortSources();
                    }
                    }
                    String deviceId = macStore.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = QHDeviceHelper.getWifiMac(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = QHDeviceHelper.md5(deviceId);
                        }
                    }
                    if (macStore.shouldRefresh(appContext, dataType)) {
                        macStore.saveDeviceId(deviceId);
                        DeviceFileUtils.writeCachedValue(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    return deviceId;
                }
                // Serial number type, same flow as MAC: stored value, else the MD5 of the serial,
                // and the refresh write is not guarded by an empty check.
                case 2: {
                    synchronized (QHDevice.class) {
                    if (serialNoStore == null) {
                        serialNoStore = new DeviceIdManager();
                        serialNoStore.addSource(new SettingsIdSource(appContext, false, "360DC_DeviceId_SerialNo"));
                        serialNoStore.addSource(new CacheIdSource(appContext, false, "SerialNo"));
                        serialNoStore.addSource(new SdCardIdSource(appContext, false, ".deviceId", "SerialNo"));
                        serialNoStore.sortSources();
                    }
                    }
                    String deviceId = serialNoStore.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = QHDeviceHelper.getSerialNo(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = QHDeviceHelper.md5(deviceId);
                        }
                    }
                    if (serialNoStore.shouldRefresh(appContext, dataType)) {
                        serialNoStore.saveDeviceId(deviceId);
                        DeviceFileUtils.writeCachedValue(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    return deviceId;
                }
                // IMEI list type: merges the IMEIs read now with the JSON array saved earlier,
                // saves the merged set as a string, and returns the MD5 of each, comma-joined.
                case 4: {
                    synchronized (QHDevice.class) {
                    if (imeisStore == null) {
                        imeisStore = new DeviceIdManager();
                        imeisStore.addSource(new SettingsIdSource(appContext, true, "SETTING_KEY_IMEIS"));
                        imeisStore.addSource(new CacheIdSource(appContext, true, "DC_IMEIS"));
                        imeisStore.addSource(new SdCardIdSource(appContext, true, ".deviceId", "IMEIS"));
                        imeisStore.sortSources();
                    }
                    }
                    Set<String> imeis = QHDeviceHelper.getImeis(appContext);
                    // 合并之前保存过的IMEI列表
                    String savedImeis = imeisStore.getBestDeviceId();
                    if (!TextUtils.isEmpty(savedImeis)) {
                        JSONArray array = new JSONArray(savedImeis);
                        for (int i = 0; i < array.length(); i++) {
                            imeis.add(array.getString(i));
                        }
                    }
                    if (!imeis.isEmpty()) {
                        imeisStore.saveDeviceId(imeis.toString());
                        StringBuilder sb = new StringBuilder();
                        for (String imei : imeis) {
                            sb.append(QHDeviceHelper.md5(imei)).append(",");
                        }
                        // Cuts the trailing comma: two IMEIs give "m1,m2,", which becomes "m1,m2".
                        // An empty set breaks out and returns "".
                        return sb.substring(0, sb.lastIndexOf(","));
                    }
                    break;
                }
                // Types 5 to 8 return raw values read through QHDeviceHelper, with no store and no
                // hashing.
                case 5: {
                    return QHDeviceHelper.getAndroidId(appContext);
                }
                case 6: {
                    return QHDeviceHelper.getSerialNo(appContext);
                }
                case 7: {
                    return QHDeviceHelper.getDeviceIdRetry(appContext);
                }
                case 8: {
                    return QHDeviceHelper.getWifiMac(appContext);
                }
                case 9: {
                    // Reads the cached "M2" string, defaulting to "".
                    return DeviceFileUtils.readCachedString(appContext, "M2", "");
                }
                // New-id type: returns whatever the store holds. When that is empty it only
                // submits the upload task, so this call returns empty and a later call can see the
                // id the task saved.
                case 22: {
                    synchronized (QHDevice.class) {
                    if (newIdStore == null) {
                        newIdStore = new DeviceIdManager();
                        newIdStore.addSource(new SettingsIdSource(appContext, false, "360DC_DeviceId_NEWID"));
                        newIdStore.addSource(new CacheIdSource(appContext, false, "DC_NEWID"));
                        newIdStore.addSource(new SdCardIdSource(appContext, false, ".deviceId", "NEWID"));
                        newIdStore.sortSources();
                    }
                    }
                    String deviceId = newIdStore.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        final Context ctx = appContext.getApplicationContext();
                        QHDeviceHelper.executor.submit(new QHDevice$1(ctx));
                    }
                    return deviceId;
                }
                case IDT_QDID: {
                    synchronized (QHDevice.class) {
                    if (qdidStore == null) {
                        qdidStore = new DeviceIdManager();
                        qdidStore.addSource(new SettingsIdSource(appContext, false, "SETTING_KEY_QDID"));
                        qdidStore.addSource(new CacheIdSource(appContext, false, "QDID"));
                        qdidStore.addSource(new SdCardIdSource(appContext, false, ".deviceId", "QDID"));
                        qdidStore.sortSources();
                    }
                    }
                    String deviceId = qdidStore.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        // The fallback value is not hashed, and it is saved only when non-empty
                        // and a refresh is due.
                        deviceId = QHDeviceHelper.getQHDeviceId(appContext);
                    }
                    if (!TextUtils.isEmpty(deviceId) && qdidStore.shouldRefresh(appContext, dataType)) {
                        qdidStore.saveDeviceId(deviceId);
                        DeviceFileUtils.writeCachedValue(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    return deviceId;
                }
                case IDT_M1: {
                    synchronized (QHDevice.class) {
                    if (imeiStore == null) {
                        imeiStore = new DeviceIdManager();
                        imeiStore.addSource(new SettingsIdSource(appContext, false, "360DC_DeviceId_IMEI"));
                        imeiStore.addSource(new CacheIdSource(appContext, false, "IMEI"));
                        imeiStore.addSource(new SdCardIdSource(appContext, false, ".deviceId", "IMEI"));
                        imeiStore.sortSources();
                    }
                    }
                    String deviceId = imeiStore.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = QHDeviceHelper.getDeviceIdRetry(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = QHDeviceHelper.md5(deviceId);
                        } else if (SystemClock.elapsedRealtime() < 600000) {
                            QHDeviceHelper.logDebug("QHDevice", "获取失败，系统可能未初始化", null);
                            return "";
                        }
                    }
                    if (!TextUtils.isEmpty(deviceId) && imeiStore.shouldRefresh(appContext, dataType)) {
                        imeiStore.saveDeviceId(deviceId);
                        DeviceFileUtils.writeCachedValue(appContext, "LastTime_" + dataType, System.currentTimeMillis());
                    }
                    // Returns the store's best value after any save rather than the local value,
                    // so the result reflects what the store holds.
                    return imeiStore.getBestDeviceId();
                }
                case IDT_M2: {
                    return QHDeviceHelper.getStoredDeviceId(appContext);
                }
                case IDT_DM1: {
                    DeviceIdManager deviceIdManager = getDm1Store(appContext);
                    String deviceId = deviceIdManager.getBestDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = QHDeviceHelper.getDeviceIdRetry(appContext);
                        if (!TextUtils.isEmpty(deviceId)) {
                            deviceId = QHDeviceHelper.md5(deviceId);
                        }
                        // DM1 saves the fallback without a shouldRefresh check and even when it is
                        // empty.
                        deviceIdManager.saveDeviceId(deviceId);
                    }
                    return deviceId;
                }
            }
            // Reached only when the IMEI list type breaks out with an empty set.
            return "";

        } catch (Throwable e) {
            // Any exception, such as a bad saved IMEI JSON array, is logged and ends in "".
            QHDeviceHelper.logDebug("QHDevice", "", e);
        }
        return "";
    }

    /**
     * 初始化QHDevice
     */
    public static void init(String appKey, String channelName, int cacheSeconds, boolean debug) {
        QHDevice.appKey = appKey;
        if (!TextUtils.isEmpty(channelName)) {
            QHDevice.channel = channelName;
        }

        if (cacheSeconds > 0) {
            cacheTime = cacheSeconds <= 180 ? cacheSeconds : 180;
            cacheTime = cacheTime >= 0 ? cacheTime : 0;
        }

        debugEnabled = debug;
    }

    /**
     * Returns at once; the work runs on QHDeviceHelper.executor, and any error while submitting is
     * ignored.
     */
    public static void reset(Context context, int dataType) {
        try {
            final Context ctx = context.getApplicationContext();
            QHDeviceHelper.executor.submit(new QHDevice$2(dataType, ctx));
        } catch (Throwable ignored) {

        }
    }

    public static void setNidServer(String nidServer) {
        if (!TextUtils.isEmpty(nidServer)) {
            nidServerUrl = nidServer + "/api/v1/newid";
        }
    }

    /** Kinds of device id for getDeviceId(Context, DataType); getValue is the id type number. */
    public enum DataType {
        AndroidID(1),
        SerialNo(2),
        MAC(3),
        /**
         * IMEI and M2 map onto the numeric constants 20 and 21, so both enum paths reach the same
         * cases as the int overload.
         */
        IMEI(IDT_M1),
        M2(IDT_M2);

        private final int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
