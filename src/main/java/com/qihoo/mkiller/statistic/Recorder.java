/*
 * Keeps usage counters in the StatisticPref store, keyed by the numeric string constants below,
 * and hands them to Reporter in one batch. The synchronized record methods on the single
 * getInstance object each read the stored value and commit the new one. reportAll sends every Long
 * entry and then clears the whole store, so counts restart from zero after each report.
 */
package com.qihoo.mkiller.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.vpn.vpnserv;

import java.util.HashMap;
import java.util.Map;

public class Recorder {
	private static final boolean DEBUG = false;
	private static final String TAG = Recorder.class.getSimpleName();


	private static Recorder sInstance;
	private static Context mContext = null;
	/* cycle */
	public static final String KEY_ALIVE = "10001";
	public static final String KEY_STARTUP = "10000";
	/* update */
	public static final String KEY_UPDATE_USER_CANCEL = "10012";
	public static final String KEY_UPDATE_USER_INSTALL = "10011";
	public static final String KEY_UPDATE_FAIL = "10013";
	public static final String KEY_UPDATE = "10138";

	/* scan user */
	public static final String KEY_SCAN_USER = "10030";
	public static final String KEY_SCAN_USER_CANCEL = "10031";
	public static final String KEY_SCAN_FINISH_SAFE = "10032";
	public static final String KEY_SCAN_FINISH_VIRUS_COUNT = "10033";
	/* super root */
	public static final String KEY_SUPER_ROOT_SUCCESS = "10050";
	public static final String KEY_SUPER_ROOT_FAIL = "10051";
	/* virus */
	public static final String KEY_FOUND_VIRUS = "10060";
	public static final String KEY_FIX_VIRUS = "10080";
	public static final String KEY_SHAKABLE_STATE = "10100";
	public static final String KEY_VALID_SHAKE = "10110";
	public static final String KEY_AV_STATUS = "10120";
	public static final String KEY_INTERCEPT = "10131";
	public static final String KEY_SHARE_TO_WEIXIN = "10130";
	public static final String KEY_VIRUS_INFO = "10132";
	public static final String KEY_DOUBTFUL_FILE = "10133";
	public static final String KEY_CLOUD_SCAN_SUCCESS_RATE = "10134";
	/* vpn */
	public static final String KEY_VPN_SWITCH = "10135";
	public static final String KEY_VPN_SAFE_DNS_SWITCH = "10136";
	public static final String KEY_VPN_USER_DNS = "10137";
	public static final String KEY_VPN_DL_URL = "10150";
	public static final String KEY_VPN_SMTP = "10151";
	/* setting */
	public static final String KEY_SETTING = "10152";
	public static final String KEY_SMS_APK_INFO = "10153";
	public static final String KEY_SMS_DIALOG = "10154";
	public static final String KEY_SMS_INFO = "10155";
    /* report the vpn stat */
    public static final String KEY_REPORT_VPN = "10156";
    public static final String KEY_REPORT_BLACK_DNS = "10157";
    public static final String KEY_REPORT_UPDATE_SYSTEM_DOWNLOAD_STATE = "10158";
    public static final String KEY_REPORT_UPDATE_SYSTEM_UPGRADE_STATE = "10159";
	
	/**
	 * Separator for the list values that recordIndexCount updates.
	 */
	public static final String STRING_SEP = ","; 

	private Recorder(Context ctx) {
		mContext = ctx;
	}

	public synchronized static Recorder getInstance() {
		if (sInstance == null) {
			sInstance = new Recorder(App.getAppCtx());
		}
		return sInstance;
	}

	private static StatisticPref getSharedPref() {
		return StatisticPref.getInstance();
	}

	/**
	 * A missing key reads as 0, so the first call stores 1.
	 */
	public synchronized void recordSimpleCount(String key) {
		StatisticPref sharedPref = getSharedPref();
		SharedPreferences.Editor editor = sharedPref.edit();
		long count = sharedPref.getLong(key, 0) + 1L;
		editor.putLong(key, count);
		editor.commit();
	}

    /**
     * Stores 1 when vpnserv.vpnInterface is non-null and 0 otherwise, replacing any earlier value
     * instead of adding to it.
     */
    public synchronized void recordVpnState(){
        SharedPreferences.Editor editor = getSharedPref().edit();
        long vpnState = 0;
        if(null != vpnserv.vpnInterface){
            vpnState = 1;
        }
        editor.putLong(KEY_REPORT_VPN, vpnState);
        editor.commit();
    }

	/**
	 * Adds inc_count to the stored value, with a missing key counting as 0; for example, stored 5
	 * with inc_count 3 becomes 8.
	 */
	public synchronized void recordAdditionCount(String key, long inc_count) {
		StatisticPref sharedPref = getSharedPref();
		SharedPreferences.Editor editor = sharedPref.edit();
		long count = sharedPref.getLong(key, 0) + inc_count;
		editor.putLong(key, count);
		editor.commit();
	}

	/**
	 * Replaces the stored value instead of adding to it.
	 */
	public synchronized void recordCount(String key, long count) {
		SharedPreferences.Editor editor = getSharedPref().edit();
		editor.putLong(key, count);
		editor.commit();
	}
	
	/**
	 * The value is a comma-separated list of numbers; only the field at index is increased. For
	 * example "3,5,0" with index 1 becomes "3,6,0". This method is synchronized, so concurrent
	 * calls on this instance cannot lose an update.
	 */
	public synchronized void recordIndexCount(String key, int index) {
		
		StatisticPref sharedPref = getSharedPref();
		SharedPreferences.Editor editor = sharedPref.edit();

		// Nothing is written when the key is missing, when index is past the last field, or when
		// the field is not a number; each of these cases falls through to the error log.
		String value = sharedPref.getString(key, null);
		// The do-while(false) lets each failed check break out to the shared error log after the
		// loop.
		do {
			if(value == null) {
				break;
			}
			// split drops trailing empty fields, so "3,5," yields two fields and index 2 is
			// rejected.
			String[] values = value.split(STRING_SEP);
			if(values == null || index >= values.length){
				break;
			}
			String rec = values[index];
			try {
				
				long num = Long.valueOf(rec);
				StringBuilder sb = new StringBuilder(64);
				for (int i = 0; i < values.length; i++){
					if(i > 0){
						sb.append(STRING_SEP);
					}
					if(i == index){
						sb.append(String.valueOf(num + 1L));
					}else{
						sb.append(values[i]);
					}
				}
				editor.putString(key, sb.toString());
				editor.commit();
				// Returning here skips the error log that every failed path reaches.
				return;
			} catch (NumberFormatException nfe) {
				Qlog.e(TAG, "",nfe);
			}
		} while (false);
		
		Qlog.e(TAG, "rec error");
	}

	/**
	 * Only Long values are reported, as decimal strings. The String lists that recordIndexCount
	 * keeps are left out of the report but are still removed by clearStat.
	 */
	public synchronized void reportAll() {
		Map<String, ?> all = getSharedPref().getAll();
		if (all != null) {
			HashMap<String, String> tmp = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : all.entrySet()) {
				String key = entry.getKey();
				Object vo = entry.getValue();
				if (vo instanceof Long) {
					long ll = (Long) vo;
					tmp.put(key, String.valueOf(ll));
				}
			}
			Reporter.getInstance(App.getAppCtx()).reportFunctionForQdas(tmp);
			// Clearing right after the hand-off restarts every counter, so the next report holds
			// only the counts made since this one.
			clearStat();
		} else {
			Qlog.d(TAG, "[RA]=null");
		}
	}
	
	public synchronized void clearStat(){
		SharedPreferences.Editor editor = getSharedPref().edit();
		editor.clear();
		editor.commit();
	}
}
