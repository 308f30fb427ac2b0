/*
 * Collects per-app-key diagnostic counters in preferences and turns them into a daily "qdas_dc"
 * event. It also provides helpers that convert maps, bundles and parcelable arrays for the A/B
 * test code. Counter updates run as tasks on one shared single-thread executor, so their
 * read-then-write steps on the same keys do not interleave with each other. recordInitTime both
 * adds an init timing and, once more than a day has passed since the last check, sends every
 * counter and resets it.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.sdk.report.InitAwareTask;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.LogUtil2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestReporter {

	private static final Object lock = new Object();

	// key must only contain characters a-zA-Z_0-9
	private static final Pattern validKeyPattern = Pattern
			.compile("^[0-9a-zA-Z_]+$");
	/**
	 * The single thread runs the counter tasks one at a time, in submission order.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Records one init duration, finish_time minus start_time, into a count, sum, minimum and
	 * maximum. It then checks whether the daily upload is due.
	 */
	public static void recordInitTime(Context context, String app_key,
			long start_time, long finish_time) {
		Runnable r = new InitAwareTask(true) {
			@Override
			public void perform() {
				try {
					long dc_initTimes = AbTestSpUtil.getLong2(context, app_key, "dc_initTimes", 0);
					AbTestSpUtil.putValue(context, app_key, "dc_initTimes", dc_initTimes+1);
					
					long cost_time = finish_time - start_time;
					// Long.MAX_VALUE as the default means the first recorded cost always becomes
					// the minimum.
					long dc_initTimeMin = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeMin", Long.MAX_VALUE);	
					
					if(cost_time < dc_initTimeMin){
						AbTestSpUtil.putValue(context, app_key, "dc_initTimeMin", cost_time);
					}
					
					long dc_initTimeMax = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeMax", 0);
					if(cost_time > dc_initTimeMax) {
						AbTestSpUtil.putValue(context, app_key, "dc_initTimeMax", cost_time);
					}
					
					long dc_initTimeSum = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeSum", 0);
					AbTestSpUtil.putValue(context, app_key, "dc_initTimeSum", dc_initTimeSum+cost_time);
					// On the first run the check timestamp is set to now, so the first upload
					// happens at least a day later rather than at once.
					if (AbTestSpUtil.getBoolean2(context, app_key, "firstInit", true) == true) {
						AbTestSpUtil.putValue(context, app_key, "dc_lastUploadCheckTs", System.currentTimeMillis());
						AbTestSpUtil.putValue(context, app_key, "firstInit", false);
					}
					long last_upload_check_ts = AbTestSpUtil.getLong2(context, app_key, "dc_lastUploadCheckTs", 0);
					// upload the collected statistics at most once a day
					if ((System.currentTimeMillis() - last_upload_check_ts > 86400L * 1000L)&&LogUtil2.canUpload(context)) {
						HashMap<String, String> event = new HashMap<>();
						long dc_initTimes_l = AbTestSpUtil.getLong2(context, app_key, "dc_initTimes", 0);
						long dc_initTimeSum_l = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeSum", 0);
						if (dc_initTimes_l > 0) {
							// Integer division: for example, a sum of 900 ms over 4 inits reports
							// 225.
							long initTimeAvg = dc_initTimeSum_l / dc_initTimes_l;
							event.put("initTimeAvg", String.valueOf(initTimeAvg));
						}
						// If no init was recorded since the last reset, Long.MAX_VALUE is reported
						// as the minimum.
						long dc_initTimeMin_l = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeMin", Long.MAX_VALUE);
						event.put("initTimeMin", String.valueOf(dc_initTimeMin_l));
						long dc_initTimeMax_l = AbTestSpUtil.getLong2(context, app_key, "dc_initTimeMax", 0);
						event.put("initTimeMax", String.valueOf(dc_initTimeMax_l));
						long dc_updateTestCall_l = AbTestSpUtil.getLong2(context, app_key, "dc_updateTestCall", 0);
						event.put("updateTestCall", String.valueOf(dc_updateTestCall_l));
						long dc_updateTestHttpReq_l = AbTestSpUtil.getLong2(context, app_key, "dc_updateTestHttpReq", 0);
						event.put("updateTestHttpReq", String.valueOf(dc_updateTestHttpReq_l));
						long dc_updateTestHttpResp_l = AbTestSpUtil.getLong2(context, app_key, "dc_updateTestHttpResp", 0);
						event.put("updateTestHttpResp", String.valueOf(dc_updateTestHttpResp_l));
						long dc_trackCall_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackCall", 0);
						event.put("trackCall", String.valueOf(dc_trackCall_l));
						long dc_trackHttpReq_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackHttpReq", 0);
						event.put("trackHttpReq", String.valueOf(dc_trackHttpReq_l));
						long dc_trackHttpResp_l  = AbTestSpUtil.getLong2(context, app_key, "dc_trackHttpResp", 0);
						event.put("trackHttpResp", String.valueOf(dc_trackHttpResp_l));
						long dc_trackSize_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackSize", 0);
						event.put("trackSize", String.valueOf(dc_trackSize_l));
						long dc_trackZipedSize_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackZipedSize", 0);
						event.put("trackZipedSize", String.valueOf(dc_trackZipedSize_l));
						long dc_trackTransfer_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackTransfer", 0);
						event.put("trackTransfer", String.valueOf(dc_trackTransfer_l));
						long dc_trackCallNoTest_l = AbTestSpUtil.getLong2(context, app_key, "dc_trackCallNoTest", 0);
						event.put("trackCallNoTest", String.valueOf(dc_trackCallNoTest_l));
						long dc_last_upload_time = AbTestSpUtil.getLong2(context, app_key, "dc_lastUploadCheckTs", 0);
						// "daily" carries the start of the period being reported, that is, the
						// previous check time.
						event.put("daily", String.valueOf(dc_last_upload_time));
						if (event.size() > 0) {
							QHStatAgent.onEvent(context,"qdas_dc",event);
						}
						
						// After sending, every counter returns to its start value, with the
						// minimum back at Long.MAX_VALUE, so the next day's figures start fresh.
						AbTestSpUtil.putValue(context, app_key, "dc_lastUploadCheckTs", System.currentTimeMillis());
						AbTestSpUtil.putValue(context, app_key, "dc_initTimes", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_initTimeSum", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_initTimeMin", Long.MAX_VALUE);
						AbTestSpUtil.putValue(context, app_key, "dc_initTimeMax", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_updateTestCall", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_updateTestHttpReq", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_updateTestHttpResp", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackCall", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackHttpReq", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackHttpResp", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackSize", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackZipedSize", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackTransfer", 0);
						AbTestSpUtil.putValue(context, app_key, "dc_trackCallNoTest", 0);
					}
				} catch (Throwable e) {
					Logger.error(e.toString());
				}
			}
		};
		executor.execute(r);
	}

	/**
	 * Adds one to the long counter named keyName in the app key's preferences, on the shared
	 * executor. The daily upload reads and zeroes counters kept under the dc_ keys.
	 */
	public static void recordDailyEvent(final Context context, final String app_key,
			final String keyName ) {
		Runnable r2 = new InitAwareTask(true) {
			@Override
			public void perform() {
				try {
					long buriedCount = AbTestSpUtil.getLong2(context, app_key, keyName, 0L);
					AbTestSpUtil.putValue(context, app_key, keyName, buriedCount+1);
				} catch (Throwable e) {
					Logger.error("dailyEventBuriedCount", e);
				}
			}
		};

		executor.execute(r2);
	}

	/**
	 * Copies up to 20 entries into a Bundle and keeps only keys of letters, digits and underscore.
	 * Size limits depend on the value type: for a String, key length plus value length must be at
	 * most 40; for Double and Long, key length at most 32; for Boolean, key length at most 39. A
	 * null map gives null, and an exception stops copying but still returns what was copied so
	 * far.
	 */
	static Bundle getBundleFromMap(final Map map) {
		Bundle labels = new Bundle();
		if(null == map) {
			labels = null;
		}else {
			try {
				int num = 0;
				Entry<String, Object> entry = null;
				for(Iterator it = map.entrySet().iterator(); it.hasNext();) {
					// num counts the entries taken so far, so the loop stops once 20 have been
					// taken.
					if (num >= 20) {
						Logger.warn("setCustomLabels 数组长度超过最大限制，最大长度为20");
						break;
					}

					entry = (Entry<String,Object>) it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if(!isValidKey(key)){
						Logger.warn("setCustomLabels 包含非字母数字和下划线的字符串");
						continue;
					}
					if(value instanceof String){
						String strValue = String.valueOf(value);
						if(!isValidKey(key)){
							Logger.warn("setCustomLabels 包含非字母数字和下划线的字符串");
							continue;
						}
						// For example, a 10-character key with a 31-character value totals 41 and
						// is dropped.
						if((key.length() + strValue.length()) > 40){
							continue;
						}else{
							labels.putString(key, strValue);
						}
					}else if(value instanceof  Double){
						if(key.length() > 32){
							continue;
						}else{
							labels.putDouble(key,(Double)value);
						}
					}else if(value instanceof Boolean){
						if(key.length() > 39){
							continue;
						}else{
							labels.putBoolean(key,(Boolean) value);
						}
					}else if(value instanceof  Long){
						if(key.length() > 32){
							continue;
						}else{
							labels.putLong(key,(Long) value);
						}
					}
					// Values of any other type are not stored but still count toward the limit of
					// 20.
					num++;
				}
			}catch (Throwable e) {
				Logger.error("getBundleFromMap", e);
			}
		}
		return labels;
	}
	
	private static boolean isValidKey(final String key){
		if(key == null)
			return false;
		
		final Matcher matcher = validKeyPattern.matcher(key);
		return matcher.matches();
	}
	
	/**
	 * Returns null for a null or empty array. Each element is cast, so an element that is not a
	 * TestInfo throws ClassCastException.
	 */
	static TestInfo[] toTestInfoArray(final Parcelable[] objs){

		if(objs ==null)
			return null;		

		final TestInfo[] result = new TestInfo[objs.length];

		if(objs.length > 0){
			for(int i=0; i<objs.length; i++){
				result[i] = (TestInfo)objs[i];
			}
			return result;
		}

		return null;
	}
	
	/**
	 * putOpt ignores null values, so bundle keys mapped to null are left out of the JSON.
	 */
	static JSONObject getJsonFromBundle(Bundle dataBundle) throws JSONException {

		if (dataBundle == null)
			return null;

		final JSONObject data = new JSONObject();

		for (String key : dataBundle.keySet()) {
			data.putOpt(key, dataBundle.get(key));
		}

		return data;
	}


	/**
	 * Keys are assumed to be Strings. As with the bundle, entries with null values are skipped by
	 * putOpt.
	 */
	static JSONObject getJsonFromMap(final Map dataMap) throws JSONException {

		if (dataMap == null)
			return null;

		final JSONObject data = new JSONObject();

		for (String key : (Set<String>)dataMap.keySet()) {
			data.putOpt(key, dataMap.get(key));
		}

		return data;
	}
	
}
