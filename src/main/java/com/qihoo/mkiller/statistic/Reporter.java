/*
 * Builds and sends usage statistics and collects device identifiers. The first getInstance call
 * stores the context in a static field and fills the static mid, version, sdk_version and md5
 * values that every later _reportSingle URL reuses, and getMid also reads that stored context.
 * Events go out in two ways: through QHStatAgent.onEvent for the Qdas methods, or as a formatted
 * GET URL handed to a new ReportThread. The static helpers getDeviceInfo and md5 work without an
 * instance.
 */
package com.qihoo.mkiller.statistic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.env.AppEnv;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SecurityUtil;
import com.qihoo.mkiller.util.SysUtil;
import com.qihoo.mkiller.util.SystemUtils;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.common.utils.SysInfo;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class Reporter {

    /**
     * Only the constructor sets this, so it stays null until getInstance has run once;
     * getChannelId falls back to the application context for that case.
     */
    static Context mContext;

    private Reporter(Context context) {
        try {
            mContext = context;
            // mid is the MD5 of the device id from SystemUtils. If this or any later step throws,
            // the remaining fields keep their null and are replaced by empty strings below.
            mid = SecurityUtil.getMD5(SystemUtils.getDeviceId(mContext));
            version = "1.3.0.1090";
            sdk_version = Build.VERSION.SDK;
            String combine_md5 = new String("");
            // Despite its name, the md5 field is not a hash: it is the URL-safe Base64 of model,
            // release, kernel version text and CPU ABI, joined by three underscores.
            combine_md5 = Build.MODEL + "___" + Build.VERSION.RELEASE + "___" + SysUtil.readProcFile("/proc/version") + "___" + Build.CPU_ABI;
            md5 = Base64.encodeToString(combine_md5.getBytes(), Base64.URL_SAFE);
            // Base64.encodeToString without NO_WRAP inserts line breaks every 76 output characters
            // and at the end, so they are stripped to keep the value on one line inside a query
            // parameter.
            md5 = md5.replaceAll("\n", "");
            md5 = md5.trim();
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
        // Makes all four URL fields non-null, so String.format in _reportSingle never prints the
        // text null for them.
        mid = (mid == null) ? new String("") : mid;
        version = (version == null) ? new String("") : version;
        sdk_version = (sdk_version == null) ? new String("") : sdk_version;
        md5 = (md5 == null) ? new String("") : md5;
    }

    /**
     * The instance is created lazily under synchronization, so only one is ever built; the context
     * from the first call is kept and later contexts are ignored.
     */
    public synchronized static Reporter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Reporter(context);
        }

        return mInstance;
    }

    /**
     * Returns the 32-character MD5 hex of the telephony device id, the Android id and the serial
     * concatenated, then a comma and the raw device id. A device with no telephony id gives the
     * hash followed by a lone comma, and any exception gives an empty string.
     */
    public static String getDeviceInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "";
            if (null != tm) {
                if (null == tm.getDeviceId()) {
                    tmDevice = "";
                } else {
                    tmDevice = tm.getDeviceId();
                }
            }
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String did = md5(tmDevice + androidId + getDeviceSerial());
            Qlog.i("DeviceInfo", did + "," + tmDevice);
            return did + "," + tmDevice;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getDeviceSerial() {
        String serial = null;
        try {
            // Reads the ro.serialno system property through reflection on the hidden
            // SystemProperties class; the method returns null if the lookup fails.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Hashes the platform-default bytes of text and writes each of the 16 digest bytes as two hex
     * digits, so the result is 32 characters, or empty if MD5 is unavailable.
     */
    public static String md5(String text) {
        String md5_str = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] hash = digest.digest();
            StringBuffer hd = new StringBuffer(64);

            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and values below 0x10 get
                // a leading zero: byte 0x0a becomes 0a, not a.
                int iC = hash[i] & 0xFF;
                if (iC < 0x10) {
                    hd.append("0");
                }
                hd.append(Integer.toHexString(iC));
            }
            md5_str = hd.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5_str;
    }

    public int getChannelId() {
        int qid = 1;
        if (mContext == null) {
            Qlog.w(TAG, "mContext is null");
            qid = AppEnv.getCid(App.getAppCtx());
        } else {
            qid = AppEnv.getCid(mContext);
        }
        return qid;
    }

    public synchronized void reportSingleForQdas(String event, String key, String value) {
        // Events with an empty name are dropped. An empty key is replaced by msg so the value
        // still has a key, and MainFragment.mActivity is passed as the context.
        if (!TextUtils.isEmpty(event)) {
            if (TextUtils.isEmpty(key)) {
                key = "msg";
            }
            HashMap map = new HashMap();
            map.put(key, value);
            QHStatAgent.onEvent(MainFragment.mActivity, event, map);
        }
    }

    public synchronized void reportSingleForQdas(String event, HashMap paramas) {
        if (!TextUtils.isEmpty(event)) {
            QHStatAgent.onEvent(MainFragment.mActivity, event, paramas);
        }
    }

    /**
     * Builds the GET URL for one named value and sends it on a new ReportThread, so the network
     * call runs off the caller's thread. A null or empty name or value is logged and dropped, and
     * nothing is sent when the setting_user_experience preference is false; that preference
     * defaults to true.
     */
    public synchronized void _reportSingle(String funNm, String funValu) {
        if (funNm == null || funValu == null
                || "".equals(funNm) || funValu.equals("")) {
            Qlog.e(TAG, "[RS]=invalid or empty");
            return;
        }

        boolean allow_upload = DefaultSharedPrefWrapper.getInstance().getBoolean("setting_user_experience",
                true);
        if (!allow_upload) {
            return;
        }

        try {
            String rid = new String("");
            int bas64Flag = Base64.URL_SAFE;
            String encodedString = Base64.encodeToString(funValu.getBytes(), bas64Flag);
            encodedString = encodedString.trim();
            encodedString = encodedString.replaceAll("\n", "");
            // The value is URL-safe Base64 encoded and joined to the name with a comma; for
            // example, name scan with value ok gives scan,b2s=.
            String sParam = funNm + "," + encodedString;

            int FUNC_CNT = 1;
            int REPAIR_STATUS = 1;
            // The arguments fill the format in order: mid, channel id, the fun pair, the count 1
            // as code, the md5 field, repair status 1, the SDK string and the version.
            String utlsUrl = String.format(NEW_FORMAT, mid, getChannelId(), sParam, FUNC_CNT, md5, REPAIR_STATUS, sdk_version, version);

            ReportThread rt = new ReportThread(this, utlsUrl);
            rt.start();

        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
    }


    public synchronized void reportFunctionForQdas(HashMap map) {
        // Unlike the other senders, this one uses the stored context rather than
        // MainFragment.mActivity, and sends the map unchanged under the event name pref_all.
        QHStatAgent.onEvent(mContext, "pref_all", map);
    }


    private static final boolean DEBUG = false;

    private static String NEW_FORMAT = new String("http://stats.example/jijiu/mobi.html?SysRepairKill=%s&id=%d&fun=%s&code=%d&md5=%s&repair=%d&os=%s&ver=%s");

    private static String mid = null;

    private static String version = null;

    private static String sdk_version = null;

    private static String md5 = null;
    final static String TAG = Reporter.class.getSimpleName();
    private static Reporter mInstance = null;

    public static final int FIX_FAILED_NO_ROOT_REMOVE_APK = 31;
    public static final int FIX_FAILED_NO_ROOT_RM_APK = 32;
    public static final int FIX_FAILED_NO_ROOT_SBIN = 33;
    public static final int FIX_FAILED_NO_ROOT_ELF = 34;
    public static final int FIX_FAILED_NO_ROOT_BUILTIN_APK = 35;

    /**
     * Collects identifiers and build properties into a map keyed by short names. It reads the
     * static mContext, so getInstance must have run first. Only imei, mac and serialno are turned
     * into empty strings when empty; every other value is stored as returned.
     */
    public static HashMap getMid() {
        HashMap map = new HashMap();
        String mtkImeiMid = SystemUtils.getImei(mContext);
        if (!TextUtils.isEmpty(mtkImeiMid)) {
            map.put("imei", mtkImeiMid);
        } else {
            map.put("imei", "");
        }

        String mid = SysInfo.getMacAddress(mContext);
        if (!TextUtils.isEmpty(mid)) {
            map.put("mac", mid);
        } else {
            map.put("mac", "");
        }

        String serial = SysInfo.getSerial(mContext);

        if (!TextUtils.isEmpty(serial)) {
            map.put("serialno", serial);
        } else {
            map.put("serialno", "");
        }

        String kernelver = SysUtil.readProcFile("/proc/version");
        map.put("kernelver", kernelver);

        String cid = SysUtil.readProcFile("/sys/block/mmcblk0/device/cid");
        map.put("cid", cid);

        String product = Build.PRODUCT;
        map.put("product", product);

        String board = Build.BOARD;
        map.put("board", board);

        String brand = Build.BRAND;
        map.put("brand", brand);

        String abi = Build.CPU_ABI;
        map.put("abi", abi);

        String device = Build.DEVICE;
        map.put("device", device);

        String name = SysUtil.getProperty("ro.product.name");
        map.put("name", name);

        String manufacturer = Build.MANUFACTURER;
        map.put("manufacturer", manufacturer);

        String model = Build.MODEL;
        map.put("model", model);

        String buildId = Build.ID;
        map.put("buildid", buildId);

        String displayId = Build.DISPLAY;
        map.put("displayid", displayId);

        String verInc = Build.VERSION.INCREMENTAL;
        map.put("verinc", verInc);

        String host = Build.HOST;
        map.put("host", host);


        String user = Build.USER;
        map.put("user", user);

        String type = Build.TYPE;
        map.put("type", type);

        String tags = Build.TAGS;
        map.put("tags", tags);

        String utc = Long.toString(Build.TIME);
        map.put("utc", utc);

        String sdk = Integer.toString(Build.VERSION.SDK_INT);
        map.put("sdk", sdk);

        String codeName = Build.VERSION.CODENAME;
        map.put("codename", codeName);

        String release = Build.VERSION.RELEASE;
        map.put("release", release);

        String fingerprint = Build.FINGERPRINT;
        map.put("fingersprint", fingerprint);

        return map;
    }


}
