/*
 * Builds the common JSON header sent with report data and caches it per app key in a static map,
 * handing out the cached object itself. createHeader collects device, app, session, network and
 * tag fields, many gated by ControlFlag bits or by safe and manual modes. getOrCreateHeader
 * creates an entry on first use and on each call refreshes the timestamp, missing device IDs, the
 * AB test list and the user ID. Other methods edit the cached header in place, mergeHeader copies
 * it into an event, and isSameHeader decides whether two headers match on the fields that matter
 * for grouping.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.QHStatAgent.ExtraTagIndex;
import com.qihoo.sdk.report.config.ControlFlag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class ReportHeader {
	/*
	 * 公共请求报头的key统一用短字符串命名
	 * os=操作系统 ov=操作系统版本
	 * ti=请求的时间
	 * vc=版本号的数字
	 * mo=型号
	 * 
	 * ma=mac地址
	 * k=app key
	 * vn=app版本名称
	 * pa=package name 包名
	 * u=UID
	 * 
	 * tag 标签系列
	 */
	public static HashMap cache = new HashMap();

	public static void putCache(String appKey, JSONObject header) {
		// Both keys refer to the same object, so a later change made through one is seen through
		// the other.
		cache.put(appKey, header);
		cache.put(appKey + "_all", header);
	}

	public static void setHeaderField(Context context, String appKey,
			String field, Object value) {
		try {
			// Does nothing unless a header for this key is already cached.
			if (!cache.containsKey(appKey)) {
				return;
			}
			JSONObject header = getOrCreateHeader(context, appKey);
			JsonUtil.put(header, field, value);
			boolean isTagField = field.equals("tag");
			boolean isUserIdField = field.equals("u");
			// The value is written first, then for "tag" and "u" replaced by null when flag bit 8
			// or 6 is off; the second write wins.
			if (isTagField || isUserIdField) {
				ControlFlag flag = ConfigStore.getControlFlag(context);
				if (isTagField && !flag.isEnabled(8)) {
					value = null;
				}
				if (isUserIdField && !flag.isEnabled(6)) {
					value = null;
				}
			}
			JsonUtil.put(getOrCreateHeader(context, appKey), field, value);
		} catch (Throwable e) {
			LogUtil2.logError("Header", "", e);
		}
	}

	public static void updateCachedField(String appKey, String field,
			Object value) {
		try {
			// Works only on an existing cache entry: no header is created, no flag is checked and
			// the timestamp is not refreshed.
			JSONObject header = (JSONObject) cache.get(appKey);
			JsonUtil.putSafe((JSONObject) header, field, value);
		} catch (Throwable e) {
			LogUtil2.logError("Header", "", e);
		}
	}

	public static JSONObject getHeader(Context context, String appKey) {
		JSONObject header = getOrCreateHeader(context, appKey);
		return header;
	}

	private static JSONObject getOrCreateHeader(Context context, String appKey) {
		JSONObject header = null;
		// With a null context or appKey nothing is created and null is returned.
		if (context != null && appKey != null) {
			if (!cache.containsKey(appKey)) {
				JSONObject newHeader = createHeader(context, appKey);
				cache.put(appKey, newHeader);
			}

			header = (JSONObject) cache.get(appKey);
			// 每次获取header更新时间戳
			try {
				if (header != null) {
					// Device IDs are fetched only when missing; "m1" goes on the header but "sid"
					// and "mid" go into its "ext" child, and putDeviceId catches any exception, so
					// a header without "ext" is left unchanged there.
					if (!QHConfig.isSafeModel(context)) {
						JSONObject ext = header.optJSONObject("ext");
						putDeviceId(context, header, QHDevice.DataType.IMEI,
								"m1");
						putDeviceId(context, ext, QHDevice.DataType.SerialNo,
								"sid");
						putDeviceId(context, ext, QHDevice.DataType.MAC, "mid");
					}
					// Runs on every call, so "ti" shows when the header was last fetched, not when
					// it was built.
					header.put("ti", LogUtil2.getTimestamp());
				}
			} catch (Throwable e) {
			}

			// ABTest
			try {
				// Has its own try, so a failure here leaves the other refreshed fields in place;
				// an empty test list is stored as null.
				if (QHStatAgent.qhABTestAPI != null) {
					String abTestValue = QHStatAgent.qhABTestAPI
							.getTestList(context);
					JsonUtil.putSafe(
							header,
							"test",
							TextUtils.isEmpty(abTestValue) ? null
									: abTestValue);
				}
			} catch (Throwable e) {
			}
			// Re-reads the stored user ID on every call while bit 6 is on, overriding any "u" set
			// earlier through setHeaderField.
			if (ConfigStore.getControlFlag(context).isEnabled(6)) {
				try {
					String uid = SharedPrefs.getString(context, "uid", null);
					String uidProvider = SharedPrefs.getString(context,
							"uid_provider", null);
					JsonUtil.put(header, "u", uid);
					JsonUtil.put(header, "account_provider", uidProvider);
				} catch (Throwable e) {
				}
			}
		}

		return header;
	}

	public static void mergeHeader(Context context, String appKey,
			JSONObject dataObject) {
		// Fields already in dataObject win: only header keys it lacks are copied, so an event's
		// own "ti" or "k" is kept; any error is swallowed.
		if (dataObject != null) {
			try {
				JSONObject header = getOrCreateHeader(context, appKey);
				Iterator it = header.keys();

				while (it.hasNext()) {
					String key = (String) it.next();
					if (!dataObject.has(key)) {
						dataObject.put(key, header.get(key));
					}
				}
			} catch (Throwable e) {
			}

		}
	}

	private static void putDeviceId(Context context, JSONObject json,
			QHDevice.DataType type, String key) {
		try {
			// Keeps a non-empty existing value; an empty result from QHDevice leaves the key
			// unset.
			String str = json.optString(key, null);
			if (TextUtils.isEmpty(str)) {
				str = QHDevice.getDeviceId(context, type);
				if (!TextUtils.isEmpty(str)) {
					json.put(key, str);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void refreshHeader(Context context) {
		String appKey = LogUtil2.getAppKey(context);
		// Replaces the appKey entry with a freshly built header, dropping fields set since; the
		// "_all" entry from putCache is not touched.
		if (appKey != null) {
			JSONObject header = createHeader(context, appKey);
			cache.put(appKey, header);
		}
	}

	public static JSONObject createHeader(Context context, String appkey) {
		JSONObject jsonObject = new JSONObject();

		// Without a context an empty header comes back at once; after that, any exception stops
		// filling and the fields set so far are returned.
		if (context == null) {
			LogUtil2.logWarn("Header", "createHeader时context对象为空");
			return jsonObject;
		}
		try {
			ConfigStore.refreshConfig(context);
			context = ConfigStore.getAppContext(context);
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			WindowManager wm = (WindowManager) context.getSystemService("window");
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			ControlFlag controlFlag = ConfigStore.getControlFlag(context);

			String imei = LogUtil2.getImei(context);
			String simOperator;
			// simOperator is null with no TelephonyManager and empty when the lookup throws; it
			// reaches getOperator only if bit 1 is on.
			if (tm == null) {
				simOperator = null;
			} else {
				try {
					simOperator = tm.getSimOperator();
				} catch (Throwable e) {
					simOperator = "";
				}
			}

			// Each ControlFlag bit gates one field: 0 "mo", 1 "op", 2 "co", 3 "bo", 4 "br", 5
			// "mf", 6 "u", 7 "ma", 8 tags, 9 "im", 10 "la", 13 "cp", 14 with 15 location, 18
			// "bid".
			if (controlFlag.isEnabled(0)) {
				JsonUtil.put(jsonObject, "mo", Build.MODEL);
			}
			JsonUtil.put(jsonObject, "vc", LogUtil2.getVersionCode(context));
			// Manual mode leaves out "ma" here and "bid" below, whatever the flags say.
			if (!QHConfig.isManualMode(context) && controlFlag.isEnabled(7)) {
				try {
					JsonUtil.put(jsonObject, "ma", LogUtil2.getMac(context));
				} catch (Throwable e) {
				}
			}
			JsonUtil.put(jsonObject, "sv", "2.16.0_dd3fbd2b");
			jsonObject.put("ti", LogUtil2.getTimestamp());
			jsonObject.put("os", "android");
			jsonObject.put("sc", dm.widthPixels + "x" + dm.heightPixels);
			jsonObject.put("ov", LogUtil2.getOsVersion());

			// Safe mode leaves out "im", "m1", "sid" and "mid"; "sid" and "mid" are added only
			// when non-empty.
			if (!QHConfig.isSafeModel(context)) {
				if (controlFlag.isEnabled(9)) {
					jsonObject.put("im", imei);
				}
				jsonObject.put("m1",
						QHDevice.getDeviceId(context, 20));
				String zh = QHDevice.getDeviceId(context, 2);
				if (!TextUtils.isEmpty(zh)) {
					JsonUtil.putSafe(jsonObject, "sid", zh);
				}
				String oem = QHDevice.getDeviceId(context, 3);
				if (!TextUtils.isEmpty(oem)) {
					JsonUtil.putSafe(jsonObject, "mid", oem);
				}
			}
			jsonObject.put("m2", LogUtil2.getM2(context));
			JsonUtil.putSafe(jsonObject, "aaid", LogUtil2.getAaid(context));

			if (controlFlag.isEnabled(13)) {
				jsonObject.put("cp", LogUtil2.getCp());
			}

			// "sn" always starts at 0; "ls" and "ts" come from session counters kept in
			// preferences.
			jsonObject.put("sn", 0);
			jsonObject.put(
					"ls",
					SharedPrefsUtil.getLong3(context, "QH_SDK_sessionID",
							"TotalSession"));
			jsonObject.put(
					"ts",
					SharedPrefsUtil.getLong3(context, "QH_SDK_sessionID",
							"TodaySession"));

			if (controlFlag.isEnabled(3)) {
				jsonObject.put("bo", Build.BOARD);
			}
			jsonObject.put("ct", System.currentTimeMillis());
			if (controlFlag.isEnabled(1)) {
				jsonObject.put("op", LogUtil2.getOperator(simOperator));
			}
			if (controlFlag.isEnabled(2)) {
				jsonObject.put("co", Locale.getDefault().getCountry());
			}

			jsonObject.put("n", LogUtil2.getNetwork(context));
			jsonObject.put("ne", LogUtil2.getNetEnv(context));

			if (controlFlag.isEnabled(5)) {
				jsonObject.put("mf", Build.MANUFACTURER);
			}
			if (controlFlag.isEnabled(4)) {
				jsonObject.put("br", Build.BRAND);
			}
			if (controlFlag.isEnabled(10)) {
				jsonObject.put("la", Locale.getDefault().getLanguage());
			}

			jsonObject.put("ch", LogUtil2.getChannel(context) );
			jsonObject.put("pa", context.getPackageName());
			jsonObject.put("k", appkey);

			// The plain "tag" value plus tag1 to tag10 from fillTags, written to this header and
			// to the cached entry.
			if (controlFlag.isEnabled(8)) {
				jsonObject.put("tag",
						PrefsUtil.getString(context, "tag", null));
				fillTags(context, jsonObject);
			}
			if (controlFlag.isEnabled(6)) {
				jsonObject.put("u", PrefsUtil.getString(context, "uid", null));
			}
			if (!QHConfig.isManualMode(context)
					&& controlFlag.isEnabled(18)) {
				JsonUtil.putSafe(jsonObject, "bid",
						LogUtil2.getBid(context));
			}
			jsonObject.put("vn", ConfigStore.getVersionName());
			jsonObject.put("lv", ConfigStore.getLibVersion());

			if (controlFlag.isEnabled(14) && controlFlag.isEnabled(15)) {
				String latitude = QHConfig.getLatitude();
				String longitude = QHConfig.getLongitude();

				// Location is written only when both coordinates are non-null, so a header never
				// holds just one.
				if (latitude != null && longitude != null) {
					jsonObject.put("lt", latitude);
					jsonObject.put("lo", longitude);
				}
			}

			JsonUtil.putSafe(jsonObject, "tz", ConfigStore.getTimeZone());

			JsonUtil.putSafe(jsonObject, "abt", PrefsUtil.getString(
					ConfigStore.getGlobalContext(), "AbTestCase", null));
			JsonUtil.putSafe(jsonObject, "ab", PrefsUtil.getString(
					ConfigStore.getGlobalContext(), "AbTestTag", null));
			JsonUtil.putSafe(jsonObject, "as", LogUtil2.getAs(context));
			
			JsonUtil.putSafe(jsonObject, "cid", "ee0e14e96eb82e31007312e1c30232311a0d5fd5");
		} catch (Throwable localThrowable1) {
			// The error also goes to QHStatAgent.onError when LogUtil2.isLevelEnabled accepts
			// level 2 for the configured log level.
			if (LogUtil2.isLevelEnabled(ConfigStore.getLogLevel(), 2)) {
				QHStatAgent.onError(context,
						LogUtil2.getStackTrace(localThrowable1), "dcsdk");
			}

			LogUtil2.logError("Header", "", localThrowable1);
		}

		return jsonObject;
	}

	public static void markServiceData(Context context, boolean isFromServices) {
		JSONObject header = getOrCreateHeader(context,
				LogUtil2.getAppKey(context));
		// "se" is "1" for data made in a service and null otherwise; isSameHeader compares it, so
		// the two kinds never match.
		if (isFromServices) {
			JsonUtil.putSafe(header, "se", "1");
			if (QHStatAgent.isLoggingEnabled()) {
				LogUtil2.logInfo("ServiceData", "数据从服务中生成：\n" + header.toString());
			}
		} else {
			JsonUtil.putSafe(header, "se", null);
			if (QHStatAgent.isLoggingEnabled()) {
				LogUtil2.logInfo("ServiceData", "数据不是从服务中生成：\n"
						+ header.toString());
			}
		}
	}

	private static String tagName(int index) {
		// Maps a zero-based index to a one-based key: 0 gives "tag1", 9 gives "tag10".
		return "tag" + (index + 1);
	}

	public static void setExtraTag(Context context, String tag, ExtraTagIndex index) {
		String key = tagName(index.ordinal());
		String appKey = LogUtil2.getAppKey(context);

		updateCachedField(appKey, key, tag);
	}

	private static void fillTags(Context context, JSONObject header) {
		String[] tags = PrefsUtil.getTags(context);
		// Expects at least ten tags; a shorter array throws here, and createHeader's catch then
		// returns the header built so far.
		for (int i = 0; i < 10; i++) {
			String key = tagName(i);
			String value = tags[i];

			updateCachedField(LogUtil2.getAppKey(context), key, value);
			JsonUtil.putSafe(header, key, value);
		}
	}

	public static boolean isSameHeader(JSONObject header1,
			long beginSessionTime, JSONObject header2, long endSessionTime) {
		try {
			if (header1 == null || header2 == null) {
				LogUtil2.logInfo("Header", "基础信息为空");
				return false;
			}
			// "k" and "vn" must be present: getString throws on a missing key, and the catch
			// reports the headers as different; other fields default to "", so absent and empty
			// count as equal.
			String appKey1 = header1.getString("k");
			String appKey2 = header2.getString("k");
			String version1 = header1.getString("vn");
			String version2 = header2.getString("vn");
			String userId1 = JsonUtil.optString(header1, "u", "");
			String userId2 = JsonUtil.optString(header2, "u", "");
			String packageName1 = JsonUtil.optString(header1, "pa", "");
			String packageName2 = JsonUtil.optString(header2, "pa", "");
			// Comparisons ignore case except for "se"; the first difference found returns false.
			if (!appKey1.equalsIgnoreCase(appKey2)) {
				LogUtil2.logInfo("Header", "appkey有变化");
				return false;
			}
			if (!version1.equalsIgnoreCase(version2)) {
				LogUtil2.logInfo("Header", "版本已有变化");
				return false;
			}
			// A positive session time on only one side means the type differs.
			if ((beginSessionTime > 0L) != (endSessionTime > 0L)) {
				LogUtil2.logInfo("Header", "type已有变化");
				return false;
			}
			if (!userId1.equalsIgnoreCase(userId2)) {
				LogUtil2.logInfo("Header", "UserId已有变化");
				return false;
			}
			if (!packageName1.equalsIgnoreCase(packageName2)) {
				LogUtil2.logInfo("Header", "PackageName已有变化");
				return false;
			}
			String abTestCase1 = JsonUtil.getString(header1, "abt", "");
			String abTestTag1 = JsonUtil.getString(header1, "ab", "");
			String abTestCase2 = JsonUtil.getString(header2, "abt", "");
			String abTestTag2 = JsonUtil.getString(header2, "ab", "");
			if (!abTestCase1.equalsIgnoreCase(abTestCase2)
					|| !abTestTag1.equalsIgnoreCase(abTestTag2)) {
				LogUtil2.logInfo("Header", "ABTest已有变化");
				return false;
			}
			String testTag1 = JsonUtil.getString(header1, "test", "");
			String testTag2 = JsonUtil.getString(header2, "test", "");
			if (!testTag1.equalsIgnoreCase(testTag2)) {
				return false;
			}
			testTag1 = JsonUtil.getString(header1, "as", "");
			testTag2 = JsonUtil.getString(header2, "as", "");
			if (!testTag1.equalsIgnoreCase(testTag2)) {
				return false;
			}
			String se1 = JsonUtil.getString(header1, "se", "");
			String se2 = JsonUtil.getString(header2, "se", "");
			if (!se1.equals(se2)) {
				LogUtil2.logInfo("Header", "数据写入位置发生变化");
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
}
