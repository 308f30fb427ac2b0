/*
 * Holds the state for one system-update download. The constructor records device identifiers, the
 * app's version name and the free space on each storage type, then reloads any download fields
 * saved earlier in shared preferences. setV5DownloadInfo takes a section from ActionStartV5Service
 * and resolves each of its JSON-valued fields with getSpecificStringFromJson, which picks the
 * first "other" entry whose filters match the device, or else "default". It then normalises the
 * two paths and saves all eight fields. Subclasses fill the UI type and version through
 * getDeviceInfoEx, and the remaining methods clear saved data, delete files and report a finished
 * update.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.util.FileHelper;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SysUtil;
import com.qihoo.sdk.report.QHStatAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SystemUpdateBase {
	//////////////////////////////////////////////////////////////////
	// 以下为v5下载字段
	protected String m_str_url;
	protected String m_str_md5;
	protected String m_str_size;
	protected String m_str_need_size;
	/**
	 * Resolved by setV5DownloadInfo, which turns a "./" prefix into a path under the download
	 * directory; clearUnpackDir deletes whatever this names.
	 */
	protected String m_str_unpack_path;
	/**
	 * Starts out as a directory; setV5DownloadInfo appends "/" and DEFAULTUPDATEPACKAGENAME, so
	 * the saved value names the package itself.
	 */
	protected String m_str_download_path;
	protected String m_str_popup_activity;
	protected String m_str_description;

	//////////////////////////////////////////////////////////////////
	// 终端信息
	protected String m_str_brand;
	protected String m_str_board;
	protected String m_str_model;
	protected String m_str_ui_type;
	protected String m_str_ui_version;
	protected String m_str_mkiller_version;
	protected String m_str_internal_storage_path;
	protected String m_str_internal_storage_free_size_float_g;
	protected String m_str_external_storage_path;
	protected String m_str_external_storage_free_size_float_g;
	protected String m_str_has_wifi;
	/**
	 * Left empty by the constructor; check compares filter values against these fields, so while
	 * they stay empty any filter giving a non-empty value for their key fails.
	 */
	protected String m_str_is_double_card;
	protected String m_str_ISP;
	protected String m_str_sdk;
	protected String m_str_ver;
	protected String m_str_test_battery_percent;

	//////////////////////////////////////////////////////////////////
	public static final String DEFAULTUPDATEPACKAGENAME = "system_update_package";
	public static final String TAG = "SystemUpdateBase";

	public SystemUpdateBase(Context context) {
		// Every field starts empty, so fields the constructor never assigns, such as the UI and
		// ISP fields, are empty rather than null when check compares them.
		m_str_url = "";
		m_str_md5 = "";
		m_str_size = "";
		m_str_need_size = "";
		m_str_unpack_path = "";
		m_str_download_path = "";
		m_str_popup_activity = "";
		m_str_description = "";

		m_str_brand = "";
		m_str_board = "";
		m_str_model = "";
		m_str_ui_type = "";
		m_str_ui_version = "";
		m_str_mkiller_version = "";
		m_str_internal_storage_path = "";
		m_str_internal_storage_free_size_float_g = "";
		m_str_external_storage_path = "";
		m_str_external_storage_free_size_float_g = "";
		m_str_has_wifi = "";
		m_str_is_double_card = "";
		m_str_ISP = "";
		m_str_sdk = "";
		m_str_ver = "";
		m_str_test_battery_percent = "";
		
		// Upper-cased here, though check compares without regard to case anyway.
		m_str_brand = new String(android.os.Build.BRAND).toUpperCase();
		m_str_board = new String(android.os.Build.BOARD).toUpperCase();
		m_str_model = new String(android.os.Build.MODEL).toUpperCase();
		try {
			// Reads the version name of the app's own package; the fixed fallback is used both
			// when the lookup returns null and when the package is not found.
			PackageInfo packageInfo = App.getAppCtx().getApplicationContext().
					getPackageManager().getPackageInfo(App.getAppCtx().getPackageName(), 0);
			m_str_mkiller_version = packageInfo == null ? "1.3.0.1042" : packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Qlog.i(TAG, "PackageManager.NameNotFoundException");
			m_str_mkiller_version = "1.3.0.1042";
		}
		m_str_sdk = new String(android.os.Build.VERSION.SDK).toUpperCase();
		// When several devices share a type, the last one listed wins, because each match
		// overwrites the path and the size.
		List<StorageDeviceUtils.StorageDevice> list_storage_device = StorageDeviceUtils.getStorageDeviceList(App.getAppCtx());
		DecimalFormat decimal_format = new DecimalFormat("0.00");
		for (int i = 0; i < list_storage_device.size(); i++) {
			StorageDeviceUtils.StorageDevice storage_device = list_storage_device.get(i);
			if (storage_device.type == StorageDeviceUtils.StorageDevice.StorageDeviceType.EXTERNAL) {
				m_str_external_storage_path = storage_device.path;
				// Converts bytes to GiB at two decimals: a freeSize of 3221225472 divides to 3.0
				// and formats as "3.00"; the float cast keeps only about seven significant digits.
				m_str_external_storage_free_size_float_g = decimal_format.format((float) storage_device.freeSize / 1024.0f / 1024.0f / 1024.0f);
			} else if (storage_device.type == StorageDeviceUtils.StorageDevice.StorageDeviceType.INTERNAL) {
				m_str_internal_storage_path = storage_device.path;
				m_str_internal_storage_free_size_float_g = decimal_format.format((float) storage_device.freeSize/ 1024.0f / 1024.0f / 1024.0f);
			}
		}
		// Overwrites the empty download fields set above with any saved values; the boolean result
		// is ignored here.
		loadV5DownloadInfoFromLocal();
	}

	//////////////////////////////////////////////////////////////////////////
	// 以下关于设备信息
	protected abstract void getDeviceInfoEx();

	//////////////////////////////////////////////////////////////////////////
	// 以下为测试用代码
	public void reloadLocalInfoForTest() {
		return;
	}

	//////////////////////////////////////////////////////////////////////////
	// 以下为config更新用
	public boolean hasDownloadInfoFromConfigFile() {
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	// 以下关于判断json的数据值
	private String check(Map<String, String> map) {
		// A filter passes only if every key it contains equals the matching device field, ignoring
		// case, while absent keys impose nothing; it returns the entry's "value", or null on any
		// mismatch or when "value" is missing, and the caller treats null as no match.
		if(map.containsKey("brand") && !map.get("brand").equalsIgnoreCase(m_str_brand)) {
			return null;
		} else if (map.containsKey("board") && !map.get("board").equalsIgnoreCase(m_str_board)) {
			return null;
		} else if (map.containsKey("model") && !map.get("model").equalsIgnoreCase(m_str_model)) {
			return null;
		} else if (map.containsKey("ui_type") && !map.get("ui_type").equalsIgnoreCase(m_str_ui_type)) {
			return null;
		} else if (map.containsKey("ui_version") && !map.get("ui_version").equalsIgnoreCase(m_str_ui_version)) {
			return null;
		} else if (map.containsKey("sdk") && !map.get("sdk").equalsIgnoreCase(m_str_sdk)) {
			return null;
		} else if (map.containsKey("isp") && !map.get("isp").equalsIgnoreCase(m_str_ISP)) {
			return null;
		} else if (map.containsKey("is_double_card") && !map.get("is_double_card").equalsIgnoreCase(m_str_is_double_card)) {
			return null;
		} else if (map.containsKey("ver") && !map.get("ver").equalsIgnoreCase(m_str_ver)) {
			return null;
		}
		String temp = map.get("value");
		return temp;
	}

	/**
	 * Parses JSON shaped like {"default":…,"other":[{filters…,"value":…}]} and tries entries in
	 * array order. Example with device brand "ABC":
	 * {"default":"/a","other":[{"brand":"xyz","value":"/b"},{"brand":"abc","value":"/c"}]} gives
	 * "/c", and gives "/a" without the last entry.
	 */
	public String getSpecificStringFromJson(String str) {
		String ret = null;
		List<Map<String, String>> list_other = new ArrayList<Map<String, String>>();
		JSONObject json_obj = new JSONObject();
		String default_value = null;
		try {
			json_obj = new JSONObject(str);
			if (json_obj.has("default")) {
				default_value = json_obj.getString("default");
			}
			if (!json_obj.has("other")) {
				// With no "other" array the default is final, and may be null.
				return default_value;
			}
			JSONArray temp_json_array = json_obj.getJSONArray("other");
			for (int i = 0; i < temp_json_array.length(); i++) {
				JSONObject temp_json_object = temp_json_array.getJSONObject(i);
				Map<String, String> temp_map = new HashMap<String, String>();
				JSONArray temp_names = temp_json_object.names();
				for (int j = 0; j < temp_names.length(); j++) {
					String key = temp_names.getString(j);
					// Android's getString turns non-string values such as numbers into text, so
					// filters like sdk may be written as numbers.
					String value = temp_json_object.getString(key);
					temp_map.put(key, value);
				}
				list_other.add(temp_map);
			}

			for (int i = 0; i < list_other.size(); i++) {
				Map<String, String> map_cur = list_other.get(i);
				ret = check(map_cur);
				if (ret != null) {
					break;
				}
			}
			// If no entry matched, the default is used, which is null when "default" was absent.
			if (ret == null) {
				ret = default_value;
			}
		} catch (JSONException e) {
			ret = default_value;
			e.printStackTrace();
		} finally {
			list_other.clear();
		}
		return ret;
	}

	/**
	 * Returns false before anything is saved when any of the four JSON fields resolves to null;
	 * the in-memory fields still hold the values assigned up to that point.
	 */
	public boolean setV5DownloadInfo(final ActionStartV5Service.Section section) {
		m_str_url = section.m_str_url;
		m_str_md5 = section.m_str_md5;
		m_str_size = section.m_str_size;
		m_str_need_size = section.m_str_need_size;
		m_str_unpack_path = getSpecificStringFromJson(section.m_str_json_unpack_path);
		m_str_download_path = getSpecificStringFromJson(section.m_str_json_download_path);
		m_str_popup_activity = getSpecificStringFromJson(section.m_str_json_popup_activity);
		m_str_description = getSpecificStringFromJson(section.m_str_json_description);
		if (m_str_unpack_path == null ||
			m_str_download_path == null ||
			m_str_popup_activity == null ||
			m_str_description == null) {
			return false;
		}
		// An empty download path defaults to the external storage root.
		if (m_str_download_path.equals("")) {
			m_str_download_path = Environment.getExternalStorageDirectory().toString();
		}
		// Example: download path "/sdcard" and unpack path "./upd" give "/sdcard/upd". An absolute
		// or empty unpack path is kept as is. The prefix must be resolved here, before the package
		// name is appended to the download path below.
		if (m_str_unpack_path.startsWith("./")) {
			m_str_unpack_path = m_str_download_path + "/" + m_str_unpack_path.substring("./".length(), m_str_unpack_path.length());
		} else if (m_str_unpack_path.startsWith("/")) { 
		} else if (m_str_unpack_path.equals("")) {
		}
		// From here on the download path names the package, e.g. "/sdcard/system_update_package".
		m_str_download_path = m_str_download_path + "/" + DEFAULTUPDATEPACKAGENAME;
		// Persisted so that a later instance's constructor can restore these values.
		saveV5DownloadInfoToLocal();
		return true;
	}
	
	/**
	 * Returns true only when all eight saved values are non-empty; a missing key reads as empty,
	 * so a fresh or cleared store gives false, and the fields are overwritten either way.
	 */
	public boolean loadV5DownloadInfoFromLocal() {
		m_str_url = DefaultSharedPrefWrapper.get().getString("str_url", "");
		m_str_md5 = DefaultSharedPrefWrapper.get().getString("str_md5", "");
		m_str_size = DefaultSharedPrefWrapper.get().getString("str_size", "");
		m_str_need_size = DefaultSharedPrefWrapper.get().getString("str_need_size", "");
		m_str_unpack_path = DefaultSharedPrefWrapper.get().getString("str_unpack_path", "");
		m_str_download_path = DefaultSharedPrefWrapper.get().getString("str_download_path", "");
		m_str_popup_activity = DefaultSharedPrefWrapper.get().getString("str_popup_activity", "");
		m_str_description = DefaultSharedPrefWrapper.get().getString("str_description", "");
		if (   m_str_url.equals("")
			|| m_str_md5.equals("")
			|| m_str_size.equals("")
			|| m_str_need_size.equals("")
			|| m_str_unpack_path.equals("")
			|| m_str_download_path.equals("")
			|| m_str_popup_activity.equals("")
			|| m_str_description.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * 保存到本地配置
	 */
	private void saveV5DownloadInfoToLocal() {
		DefaultSharedPrefWrapper.get().setString("str_url", m_str_url);
		DefaultSharedPrefWrapper.get().setString("str_md5", m_str_md5);
		DefaultSharedPrefWrapper.get().setString("str_size", m_str_size);
		DefaultSharedPrefWrapper.get().setString("str_need_size", m_str_need_size);
		DefaultSharedPrefWrapper.get().setString("str_unpack_path", m_str_unpack_path);
		DefaultSharedPrefWrapper.get().setString("str_download_path", m_str_download_path);
		DefaultSharedPrefWrapper.get().setString("str_popup_activity", m_str_popup_activity);
		DefaultSharedPrefWrapper.get().setString("str_description", m_str_description);
	}

	/**
	 * Blanks only the saved keys; the in-memory fields keep their values until the next load.
	 */
	public void clearAll() {
		DefaultSharedPrefWrapper.get().setString("str_url", "");
		DefaultSharedPrefWrapper.get().setString("str_md5", "");
		DefaultSharedPrefWrapper.get().setString("str_size", "");
		DefaultSharedPrefWrapper.get().setString("str_need_size", "");
		DefaultSharedPrefWrapper.get().setString("str_unpack_path", "");
		DefaultSharedPrefWrapper.get().setString("str_download_path", "");
		DefaultSharedPrefWrapper.get().setString("str_popup_activity", "");
		DefaultSharedPrefWrapper.get().setString("str_description", "");
	}

	//////////////////////////////////////////////////////////////////////////
	// 以下为业务逻辑代码
	public void clearDownloadRecords() {
		ActionStartDownload.g_DAO.deleteAllRecords();
	}

	public boolean hasDownloadRecords() {
		return ActionStartDownload.hasDownloadRecords();
	}

	public void startV5() {
		SystemUpdateProxy.startV5();
	}
	
	public static String loadTestStringInfoFromLocal(String key) {
		return "";
	}

	/**
	 * Returns capture group 1 of the first match of strRegex within the property, or empty when
	 * the property is empty or nothing matches; strRegex must define a group, or group(1) throws.
	 */
	public static String getPropertyByRegex(String key, String strRegex) {
		String ret = "";
		String property = SysUtil.getSystemProperty(key);
		if (property.equals("")) {
			return ret;
		}
		Pattern pattern = Pattern.compile(strRegex);
		Matcher matcher = pattern.matcher(property);
		if (matcher.find()) {
			ret = matcher.group(1);
		}
		return ret;
	}

	/**
	 * 清空解压文件夹
	 */
	public void clearUnpackDir() {
		// An empty path would resolve through getAbsolutePath to the process working directory, so
		// it is skipped.
		if (m_str_unpack_path == null || m_str_unpack_path.equals("")) {
			return;
		}
		FileHelper.deleteDir((new File(m_str_unpack_path)).getAbsolutePath());
	}
	
	/**
	 * 删除更新包
	 */
	public void delUpdatePackage() {
		// Targets the download path, which after setV5DownloadInfo names the package rather than
		// its directory.
		FileHelper.deleteDir((new File(m_str_download_path)).getAbsolutePath());
	}

	public void reportSystemUpdateBegin() {
		return;
	}

	/**
	 * 删除更新包，上报更新成功
	 */
	public void checkAndReportSystemUpdateFinish() {
		// Zero, the default for a missing key, means no time was recorded, so nothing is checked.
		long first_install_time_recorded = DefaultSharedPrefWrapper.get().getLong("system_app_first_install_time", 0);
		if (first_install_time_recorded != 0) {
			long first_install_time_current = 0;
			try {
				// The settings app's first-install time acts as the marker: a value different from
				// the recorded one is taken as a completed update, and a failed lookup leaves 0,
				// which skips reporting.
				first_install_time_current = App.getAppCtx().getPackageManager().getPackageInfo("com.android.settings", 0).firstInstallTime;
			} catch (Exception e) {
				first_install_time_current = 0;
				Qlog.i(TAG, "get package first install time error!");
			}
			if (first_install_time_current != 0) {
				if (first_install_time_recorded != first_install_time_current) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("state", "finish");
					// Reports the finish and removes the unpacked files and the package through
					// the shared instance, then resets the stored time so later calls do not
					// report again until a new time is recorded.
					QHStatAgent.onEvent(App.getAppCtx(), "mkiller_system_update", params);
					SystemUpdateProxy.getSystemUpdateInstance().clearUnpackDir();
					SystemUpdateProxy.getSystemUpdateInstance().delUpdatePackage();
					DefaultSharedPrefWrapper.get().setLong("system_app_first_install_time", 0);
				}
			}
		}
		return;
	}

	public void exceptionalCase_leidian_ui() {
	}
}
