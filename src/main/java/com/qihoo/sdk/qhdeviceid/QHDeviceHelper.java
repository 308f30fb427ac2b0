/*
 * Gathers device identifiers (Android ID, telephony IDs, serial number, Wi-Fi MAC), builds a JSON
 * upload body from them and posts it over HTTP, with hashing and checksum helpers used to derive
 * and tag the identifiers. createUploadData assembles the body and postDeviceInfo sends it.
 * postDeviceInfo records the request's elapsed time and status code in the DeviceFileUtils cache
 * under "lnt" and "lsc", and the next createUploadData call reads them back, so each upload
 * reports on the one before it. packageManager and packageInfo are lazily filled static caches
 * shared by the permission and version helpers. Telephony IDs pass two gates,
 * QHDevice.checkPermission and a runtime grant check, and most getters catch failures and return
 * empty or null.
 */
package com.qihoo.sdk.qhdeviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only helper; all state lives in the static fields below and is shared by every caller.
 */
class QHDeviceHelper {

    /**
     * Filled on first use by hasPermission and reassigned by the version getters whenever they
     * load packageInfo; never cleared.
     */
    private static PackageManager packageManager;
    /**
     * Loaded once for the calling context's own package and reused, so versionName and versionCode
     * reflect that first load for as long as the class stays loaded.
     */
    private static PackageInfo packageInfo;

    /**
     * At most one worker thread and an unbounded queue, so submitted tasks run one at a time in
     * submission order; with a core size of zero and no keep-alive, the worker ends once the queue
     * is empty and a new one starts on the next submission.
     */
    protected static ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue());


    /**
     * True for null or empty input, or when the value occurs anywhere inside blackList; the test
     * is String.contains on the whole comma-joined list, so any substring match counts, e.g.
     * "00:00" is found in "02:00:00:00:00:00,..." and gives true.
     */
    private static Boolean isEmptyOrIn(String isBlankStr, String blackList) {

        if (TextUtils.isEmpty(isBlankStr)) {
            return true;
        }
        if (blackList == null) {
            return false;
        }
        if (blackList.contains(isBlankStr)) {
            return true;
        }
        return false;
    }


    /**
     * Reads Settings.System first and falls back to Settings.Secure only when that read is null or
     * empty; may return null if both are empty.
     */
    protected static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Posts inputJson to QHDevice.nidServerUrl and returns the response text on HTTP 200, an empty
     * string on any other status, and null on any exception.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    protected static String postDeviceInfo(Context context, JSONObject inputJson) {
        InputStream inputStream = null;
        // 600 remains when no response code is ever read, e.g. when opening the connection throws
        // something other than a timeout or an unknown host.
        int responseCode = 600;
        HttpURLConnection conn = null;
        String ret = "";
        final long begin = System.currentTimeMillis();
        try {
            // Carries the same values that createUploadData also puts inside the body.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("appkey", QHDevice.appKey);
            headers.put("sdkVersion", "2.6.5_1");
            headers.put("osType", "1");
            headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            String body = inputJson.toString();
            // openConnection2 has already written the body when it returns; getResponseCode then
            // waits for the reply.
            conn = openConnection2(QHDevice.nidServerUrl, "POST", body.getBytes(), headers, null);
            responseCode = conn.getResponseCode();
            logDebug("QHDevice", "request:" + body + " responseCode: " + responseCode, null);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                ret = readStream(inputStream, "UTF-8");
                logDebug("QHDevice", "response: " + ret, null);
            }

        } catch (Throwable e) {
            /*如果出现异常，使用自有规范,610超时,611无域名*/
            if (e instanceof SocketTimeoutException) {
                // 610 and 611 are still recorded under "lsc" by the finally block even though the
                // method returns null.
                responseCode = 610;
            } else if (e instanceof UnknownHostException) {
                responseCode = 611;
            }
            return null;
        } finally {
            // The finally block runs on both the success and the exception path, so every attempt
            // caches its timing and status for the next createUploadData.
            closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
            /* *写入当次循环缓存 */
            DeviceFileUtils.writeCachedValue(context, "lnt", System.currentTimeMillis() - begin);
            DeviceFileUtils.writeCachedValue(context, "lsc", responseCode);
        }

        return ret;
    }

    /**
     * Reads the stream to its end in memory and decodes it with encoding, defaulting to UTF-8 when
     * null; returns null for a null stream or any read or decode failure. Only its own buffer is
     * closed, so is stays the caller's to close.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static String readStream(InputStream is, String encoding) {
        if (is == null) {
            return null;
        }
        if (encoding == null) {
            encoding = "UTF-8";
        }
        ByteArrayOutputStream ms = null;
        try {
            ms = new ByteArrayOutputStream();
            // Read in 5120-byte chunks; read returns -1 only at end of stream, so a short read
            // just writes fewer bytes.
            byte[] b = new byte[5120];
            int len = -1;
            while ((len = is.read(b)) != -1) {
                ms.write(b, 0, len);
            }
            return ms.toString(encoding);
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
            return null;
        } finally {
            closeQuietly(ms);
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of input, or the literal
     * "md5error" on failure; a null input throws inside the try and also gives "md5error".
     */
    protected static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("UTF-8"));
            byte[] output = md.digest();

            StringBuilder sb = new StringBuilder(64);
            int i;
            for (i = 0; i < output.length; i++) {
                // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 (ff), while 10
                // gets the leading zero below to give 0a, so every byte yields two characters.
                int n = output[i] & 0xff;
                if (n < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(n));
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "md5error";

    }

    /**
     * Bitwise CRC-16 with initial value 0xFFFF and the reflected polynomial 0xA001, taking each
     * byte least-significant bit first; the ASCII bytes of "123456789" give 4b37.
     */
    public static String crc16Hex(byte[] bytes) {
        int crc = 0xFFFF;
        int polynomial = 0xA001;
        for (int i = 0; i < bytes.length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ polynomial;
                } else {
                    crc = crc >>> 1;
                }
            }
        }
        // No zero padding, so the result is one to four lowercase hex digits, e.g. 0x00A5 gives
        // "a5".
        return Integer.toHexString((crc & 0xFFFF));
    }

    /**
     * Opens and configures a connection and, when requestData is non-null, writes it in
     * fixed-length streaming mode before returning; the caller must read the response and
     * disconnect. headers go through addRequestProperty after the defaults, so they add values
     * rather than replace earlier ones.
     */
    protected static HttpURLConnection openConnection2(String urlstr,
                                                       String reqType,
                                                       byte[] requestData,
                                                       Map<String, String> headers,
                                                       String contentType) throws IOException {

        HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
        // A null or empty contentType falls back to JSON with UTF-8.
        if (!TextUtils.isEmpty(contentType)) {
            conn.setRequestProperty("Content-Type", contentType);
        } else {
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        }


        // Below API 19 the request asks the server to close the connection instead of keeping it
        // alive.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            conn.setRequestProperty("Connection", "close");
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.setConnectTimeout(45000);
        conn.setReadTimeout(60000);
        conn.setAllowUserInteraction(false);
        // Redirect responses come back to the caller as they are instead of being followed.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(reqType);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        if (null != requestData) {
            long size = requestData.length;
            // The long overload exists from API 19; older levels use the int overload, so the
            // length is narrowed to int there.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                conn.setFixedLengthStreamingMode(size);
            } else {
                conn.setFixedLengthStreamingMode((int) size);
            }
            conn.setRequestProperty("Content-Length", String.valueOf(size));
            conn.setDoOutput(true);
            OutputStream out = null;
            try {
                out = conn.getOutputStream();
                out.write(requestData);
                out.flush();
                // On success the stream is closed here; on an IOException it is closed and the
                // connection dropped before rethrowing, so the caller never receives a
                // half-written connection.
                out.close();
            } catch (IOException e) {
                closeQuietly(out);
                conn.disconnect();
                throw e;
            }
        }
        return conn;
    }

    /**
     * Puts the Android ID first, then every non-empty comma-separated piece of each value from
     * getAllDeviceIds, skipping pieces already in the list; e.g. values "a,b" and "b,,c" add a, b
     * and c once each.
     */
    protected static ArrayList getIdList(Context context, DeviceIdManager deviceIdManager) {
        ArrayList<String> idList = new ArrayList<String>();
        idList.add(getAndroidId(context));
        Map<String, String> devidMap = deviceIdManager.getAllDeviceIds();
        for (String key : devidMap.keySet()) {
            String str = devidMap.get(key);
            String[] strValues = str.split(",");
            for (String strV : strValues) {
                if (!TextUtils.isEmpty(strV) && !idList.contains(strV)) {
                    idList.add(strV);
                }
            }
        }
        return idList;
    }


    /**
     * Builds the upload body from identifiers read through QHDevice.getDeviceId, fixed SDK and OS
     * fields, the previous request's "lnt" and "lsc" when cached, app version and package, a
     * timestamp, and a CRC32 over nid and that timestamp. A failure outside the two inner list
     * blocks discards the whole object and returns null.
     */
    protected static JSONObject createUploadData(Context context, String appkey) {
        logDebug("QHDevice", "createUploadData: appkey " + appkey, null);
        JSONObject json = new JSONObject();
        try {
            final String aid = QHDevice.getDeviceId(context, 1);
            final String m1 = QHDevice.getDeviceId(context, 4);
            final String nid = QHDevice.getDeviceId(context, 3);
            final String sdkids = QHDevice.getDeviceId(context, 2);
            final String mid = QHDevice.getDeviceId(context, 21);

            if (!TextUtils.isEmpty(aid)) {
                try {
                    /* aids字段可能为空 */
                    String[] aidList = aid.split(",");
                    if (aidList != null && aidList.length > 0) {
                        JSONArray aids = new JSONArray();
                        for (String s : aidList) {
                            aids.put(s);
                        }
                        json.put("aids", aids);
                    }
                } catch (Throwable e) {
                }
            }
            if (!TextUtils.isEmpty(m1)) {
                try {
                    /*m1s字段可能为空*/
                    String[] m1List = m1.split(",");
                    if (m1List != null && m1List.length > 0) {
                        JSONArray m1s = new JSONArray();
                        for (String s : m1List) {
                            m1s.put(s);
                        }
                        json.put("m1s", m1s);
                    }
                } catch (Throwable e) {
                }
            }

            if (!TextUtils.isEmpty(sdkids)) {
                json.put("sid", sdkids);/*set sid*/
            }
            if (!TextUtils.isEmpty(nid)) {
                // nid goes out under the key "mid", while mid is sent below under "m2".
                json.put("mid", nid);
            }

            json.put("appkey", appkey);
            json.put("sdkVersion", "2.6.5_1");
            json.put("osType", 1);
            json.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            json.put("osVerName", Build.VERSION.RELEASE);
            // Put even when empty; with org.json a null mid removes any "m2" key instead of
            // storing null.
            json.put("m2", mid);
            json.put("br", Build.BRAND);
            json.put("mo", Build.MODEL);
            json.put("iw", 0);
            // -1 marks a value that was never cached, so these fields stay out until
            // postDeviceInfo has recorded a request; a recorded 600, 610 or 611 still passes the >
            // -1 test.
            final long lnt = DeviceFileUtils.readCachedLong(context, "lnt", -1L);
            final long lsc = DeviceFileUtils.readCachedLong(context, "lsc", -1L);
            if (lnt > -1) {
                json.put("lnt", lnt);
            }
            if (lsc > -1) {
                json.put("lsc", lsc);
            }
            json.put("vc", getVersionCode(context));
            json.put("vn", getVersionName(context));
            json.put("pa", context.getPackageName());
            final long dct = System.currentTimeMillis();
            json.put("dct", dct);
            CRC32 crc32 = new CRC32();
            // The checksum input is "nid=" followed by nid and dct in decimal, e.g. nid "AB" with
            // dct 12345 gives "nid=AB12345", and a null nid appears as "nid=null". getBytes uses
            // the platform default charset.
            crc32.update(("nid=" + nid + dct).getBytes());
            json.put("dcvr", crc32.getValue());
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
            json = null;
        }
        return json;
    }


    /**
     * Closes any non-null Closeable and swallows the failure, logging only an empty debug message
     * without the exception.
     */
    protected static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                logDebug("QHDevice", "", null);
            }
        }
    }


    /**
     * Writes to Logcat only while QHDevice.debugEnabled is true; the tag gets a prefix, so the tag
     * "QHDevice" logs as "QHDevice_QHDevice".
     */
    protected static void logDebug(String tag, String content, Throwable tr) {
        if (QHDevice.debugEnabled) {
            Log.d("QHDevice_" + tag, content, tr);
        }
    }


    /**
     * 按Android版本读取SerialNo，无权限或异常时返回空字符串
     */
    @SuppressLint("MissingPermission")
    protected static String getSerialNo(Context context) {
        String result = "";
        try {

            // Only the runtime grant is checked here; unlike the telephony getters, this method
            // does not consult QHDevice.checkPermission.
            if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                logDebug("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
                return result;
            }
            // API 26 and up use Build.getSerial; older levels read the ro.serialno property
            // through the hidden static SystemProperties.get(String) by reflection, where the
            // receiver argument is ignored.
            if (Build.VERSION.SDK_INT >= 26) {
                result = Build.getSerial();
            } else {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", new Class[]{String.class});
                result = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Throwable e) {
            logDebug("QHDevice", "getSerialNo", e);
            result = "";
        }
        return result;
    }

    /**
     * Checks perm against the context's own package using the cached packageManager; any
     * exception, such as a null context, gives false.
     */
    public static boolean hasPermission(Context ctx, String perm) {
        try {
            if (packageManager == null) {
                packageManager = ctx.getPackageManager();
            }
            return packageManager.checkPermission(perm,
                    ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable tr) {
            return false;
        }
    }


    /**
     * True if path already is a directory and false if something else exists there; otherwise
     * creates it with any missing parents and returns what mkdirs reports.
     */
    protected static boolean ensureDirectory(String path) {
        File dirFile = new File(path);
        if (dirFile.isDirectory()) {
            return true;
        } else {
            return (!dirFile.exists()) && dirFile.mkdirs();
        }
    }


    /**
     * Returns the hardware address of the first interface named wlan0 (case-insensitive) as
     * colon-separated uppercase hex, or null without ACCESS_WIFI_STATE, when no such interface or
     * address exists, or on any error.
     */
    protected static String getWifiMac(Context context) {
        try {
            if (!hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                logDebug("QHDevice", "not has permission android.permission.ACCESS_WIFI_STATE", null);
                return null;
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a Byte formats its unsigned value, e.g. 2 gives "02:" and -1 gives
                    // "FF:"; the trailing colon is removed below.
                    res.append(String.format("%02X:", b));
                }

                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }

                return res.toString();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * XORs each character with the key character at the same index modulo the key length, so the
     * key repeats along s; applying the transform twice returns the input.
     */
    protected static String xorTransform(String s) {
        char[] keys = "XOR_KEY".toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < s.length(); j++) {
            sb.append((char) (s.charAt(j) ^ keys[j % keys.length]));
        }
        return sb.toString();
    }

    /**
     * Collects telephony identifiers into a sorted, de-duplicated set; returns it empty when
     * either READ_PHONE_STATE gate fails, and keeps whatever was added before any exception.
     */
    @SuppressWarnings("deprecation")
    protected static Set getImeis(Context context) {

        TreeSet<String> mset = new TreeSet<String>();
        if (!QHDevice.checkPermission("android.permission.READ_PHONE_STATE")) {
            return mset;
        }

        if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            logDebug("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
            return mset;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Below API 26 the default getDeviceId comes first; on 21 to 25 the per-slot values
            // below may repeat it, and the TreeSet drops the duplicate.
            if (Build.VERSION.SDK_INT < 26) {
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    mset.add(imei);
                }
            }

            if (Build.VERSION.SDK_INT >= 26) {
                //Android O
                int phoneCount = tm.getPhoneCount();
                if (phoneCount < 1) {
                    return mset;
                }

                // With more than one phone only slots 0 and 1 are read, plus the MEID; further
                // slots are not queried.
                if (phoneCount > 1) {
                    String imei0 = tm.getImei(0);
                    String imei1 = tm.getImei(1);
                    String meid = tm.getMeid();
                    if (!TextUtils.isEmpty(imei0)) {
                        mset.add(imei0);
                    }
                    if (!TextUtils.isEmpty(imei1)) {
                        mset.add(imei1);
                    }
                    if (!TextUtils.isEmpty(meid)) {
                        mset.add(meid);
                    }
                } else {
                    String imei = tm.getImei();
                    String meid = tm.getMeid();
                    if (!TextUtils.isEmpty(imei)) {
                        mset.add(imei);
                    }
                    if (!TextUtils.isEmpty(meid)) {
                        mset.add(meid);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                // 21 ~ 25
                String imei0 = getDeviceIdBySlot(context, 0);
                // Slot values come from the reflective getDeviceId(int); an empty string means
                // nothing was found and is skipped.
                String imei1 = getDeviceIdBySlot(context, 1);
                if (!TextUtils.isEmpty(imei0)) {
                    mset.add(imei0);
                }
                if (!TextUtils.isEmpty(imei1)) {
                    mset.add(imei1);
                }
            }
            logDebug("QHDevice", "imeis " + mset.toString(), null);

        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
        }

        return mset;
    }


    /**
     * Calls TelephonyManager.getDeviceId(int) by reflection and returns the String result, or ""
     * when either permission gate fails, the method is missing, the call throws, the result is not
     * a String, or slotId is negative.
     */
    private static String getDeviceIdBySlot(Context context, int slotId) {
        String imei = "";

        if (!QHDevice.checkPermission("android.permission.READ_PHONE_STATE")) {
            logDebug("QHDevice", "getDeviceId  slotIndex READ_PHONE_STATE  is  disable", null);
            return imei;
        }

        if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            logDebug("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
            return imei;
        }

        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = telephony.getClass();
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getFirstIdMethod = telephonyClass.getMethod("getDeviceId", parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotId;
            Object ob_phone;
            if (slotId >= 0) {
                ob_phone = getFirstIdMethod.invoke(telephony, obParameter);
            } else {
                ob_phone = null;
            }
            if (ob_phone != null && ob_phone instanceof String) {
                imei = (String) ob_phone;
            }
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
        }

        return imei;
    }


    /**
     * Polls getTelephonyDeviceId until it yields a value. With cacheTime 5, maxRetryCount is 2:
     * attempts with retry 1 and 2 fail and continue, the attempt with retry 3 fails and stops,
     * giving three attempts and three 2-second sleeps. A maxRetryCount of 0 or less gives one
     * attempt without sleeping.
     */
    protected static String getDeviceIdRetry(Context context) {
        String telephoneId = "";
        int retry = 0;
        int maxRetryCount = QHDevice.cacheTime / 2;
        // Sleeps and retries happen only off the main thread; on the main thread a single attempt
        // is made.
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
        /* 启动重试机制直到取到值*/
        do {
            telephoneId = getTelephonyDeviceId(context);
            retry += 1;
            // The sleep comes before the loop test, so the last failed attempt also waits 2
            // seconds before the loop ends.
            if (TextUtils.isEmpty(telephoneId) && maxRetryCount > 0 && isMainThread == false) {
                try {
                    Thread.sleep(2000L);
                    logDebug("QHDevice", "sleep 2000 毫秒", null);
                } catch (Throwable e) {
                }
            }
            if (TextUtils.isEmpty(telephoneId) && retry <= maxRetryCount
                    && isMainThread == false) {
                continue;
            } else {
                break;
            }
        } while (true);
        if (telephoneId == null) {
            telephoneId = "";
        }
        return telephoneId;
    }


    /**
     * Returns the cached "M2" value, or when it is empty computes the MD5 of telephony ID, Android
     * ID and serial joined without separators and writes it back, so a later call that reads it
     * skips the hardware reads. A null Android ID contributes the text "null", and off the main
     * thread the first computation can block through the retry sleeps.
     */
    protected static String getStoredDeviceId(Context context) {
        String m2 = "";
        try {
            m2 = DeviceFileUtils.readCachedString(context, "M2", "");
            if (TextUtils.isEmpty(m2)) {
                String deviceId = getDeviceIdRetry(context);
                String aid = getAndroidId(context);
                String serial = getSerialNo(context);
                m2 = md5(deviceId + aid + serial);
                DeviceFileUtils.writeCachedValue(context, "M2", m2);
            }
        } catch (Throwable e) {
            m2 = "";
        }
        return m2;
    }


    /**
     * Returns versionName from packageInfo, loading it on first use, or "" when it is null, empty
     * or the lookup fails.
     */
    protected static String getVersionName(Context context) {
        String str = "";
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
            }
            str = packageInfo.versionName;
            if (str != null && str.length() > 0) {
            } else {
                str = "";
            }
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
        }
        return str;

    }

    /**
     * Shares the packageInfo cache with getVersionName; returns 0 for a null context or a failed
     * lookup.
     */
    protected static int getVersionCode(Context ctx) {
        int version = 0;
        try {
            if (ctx == null) {
                return version;
            }

            if (packageInfo == null) {
                packageManager = ctx.getPackageManager();
                packageInfo = packageManager.getPackageInfo(
                        ctx.getPackageName(), 0);
            }
            version = packageInfo.versionCode;
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
        }
        return version;
    }

    /**
     * True only when the INTERNET permission is granted and an active network reports itself
     * available; false on any exception.
     */
    static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            Context ctx = context.getApplicationContext();
            if (QHDeviceHelper.hasPermission(ctx, "android.permission.INTERNET")) {
                ConnectivityManager mgr = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = mgr.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    result = true;
                } else {
                    logDebug("QHDevice", "Network error", null);
                }
            } else {
                result = false;
                logDebug("QHDevice", "lost----> android.permission.INTERNET", null);
            }
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
        }
        return result;
    }


    /**
     * Picks a base value by API level, appends its MD5 and a CRC-16 of both, and uppercases the
     * result; any exception gives "".
     */
    public static String getQHDeviceId(Context context) {
        String wifiMac = null;
        String nid = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                wifiMac = getDeviceIdRetry(context);
                // Below API 23 the order is telephony ID, Android ID, Wi-Fi MAC; a candidate is
                // rejected when empty or found in the list of all-zero style values, and "F" is
                // used when all three fail.
                if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                    wifiMac = getAndroidId(context);
                    if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                        wifiMac = QHDeviceHelper.getWifiMac(context);
                        if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                            wifiMac = "F";
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            ) {
                // API 23 to 25 skip the telephony ID and try the Android ID, then the Wi-Fi MAC.
                wifiMac = QHDeviceHelper.getAndroidId(context);
                if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                    wifiMac = QHDeviceHelper.getWifiMac(context);
                    if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                        wifiMac = "F";
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and up use only the Wi-Fi MAC.
                wifiMac = QHDeviceHelper.getWifiMac(context);
                if (isEmptyOrIn(wifiMac, "02:00:00:00:00:00,00:00:00:00:00:00,000000000000000")) {
                    wifiMac = "F";
                }
            }

            if (!TextUtils.isEmpty(wifiMac)) {
                nid = wifiMac;
            } else {
                nid = "F";
            }

            String md5str = QHDeviceHelper.md5(nid);
            String crc16Res = QHDeviceHelper.crc16Hex((nid + md5str).getBytes());
            // The result is the base, its 32 hex digits of MD5, then the one to four hex digits of
            // CRC-16 over those two joined; for base "F" that is 1 + 32 + up to 4 characters
            // before uppercasing.
            nid = nid + md5str + crc16Res;

            nid = nid.toUpperCase();
        } catch (Throwable e) {
            logDebug("QHDevice", "", e);
            nid = "";
        }
        return nid;
    }

    /**
     * Returns TelephonyManager.getDeviceId(), or "" when either permission gate fails, the service
     * is absent, the ID is null or the call throws; the ID is queried once for the null test and
     * again for the return.
     */
    private static String getTelephonyDeviceId(Context context) {
        String imei = "";
        if (!QHDevice.checkPermission("android.permission.READ_PHONE_STATE")) {
            logDebug("QHDevice", "getDeviceId READ_PHONE_STATE  is  disable", null);
            return imei;
        }

        try {
            if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                logDebug("QHDevice", "not has permission android.permission.READ_PHONE_STATE", null);
                return imei;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager == null) {
                return "";
            }

            if (null != telephonyManager.getDeviceId()) {
                return telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return imei;
    }

}
