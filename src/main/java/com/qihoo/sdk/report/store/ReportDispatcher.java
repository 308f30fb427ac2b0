/*
 * Static entry point that routes events, timed events, exceptions and terminate records to one
 * ReportStore obtained from StoreProvider, tagging each with the app id from LogUtil2. Every
 * public method except isInitialized and checkReportPolicy first calls init if the store is still
 * null, so callers need not initialize beforehand. Exceptions and terminate records always use
 * level L5. Exceptions always check the upload policy afterwards, while events check it only when
 * asked.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.config.ControlFlag;

import org.json.JSONObject;

/**
 * 各种上报（统计事件、异常信息）数据的分发
 */
public final class ReportDispatcher {
	public static ReportStore store;
	
	/**
	 * 初始化
	 */
	public static void init(Context context){
		StoreProvider.init(context);
		store = StoreProvider.getStore();
	}
	
	/**
	 * Reports only whether the store was fetched; isReady instead asks the store itself.
	 */
	public static boolean isInitialized() {
		return store != null;
	}

	/**
	 * 记录统计数据
	 */
	public static void reportDuration(Context context, JSONObject event, long startTime, DataUploadLevel level){
		if(store == null){
			init(context);
		}
		
		String app = LogUtil2.getAppId(context);
		store.reportTimed(context, app, event, startTime, level);
	}

	/**
	 * 记录简单事件
	 */
	public static void reportEvent(Context context, JSONObject event, boolean policy, DataUploadLevel level){
		if(store == null){
			init(context);
		}
		
		String app = LogUtil2.getAppId(context);
		store.reportTyped(context, app, "event", event, level);
		if(policy){
			checkReportPolicy(context);
		}
	}
	
	/**
	 * 记录异常信息
	 */
	public static void reportException(Context context, String value, JSONObject event){
		if(store == null){
			init(context);
		}
		
		String app = LogUtil2.getAppId(context);
		// Exceptions skip the policy flag that events take and always trigger the policy check
		// below.
		store.reportTypedDetail(context, app, "exception", value, event, DataUploadLevel.L5);

		checkReportPolicy(context);
	}
	

	/**
	 * 终止应用数据采集， 标记关闭
	 */
	public static void reportTerminate(Context context, JSONObject event){
		if(store == null){
			init(context);
		}
		
		String app = LogUtil2.getAppId(context);
		store.reportTyped(context, app, "terminate", event, DataUploadLevel.L5);
	}

	/**
	 * 当前是否允许上报?
	 */
	public static boolean canReport(Context context) {
		if(store == null){
			init(context);
		}
		
		return store.canReport(context);
	}
	
	public static boolean isReady(Context context){
		if(store == null){
			init(context);
		}
		
		return store.isInitialized();
	}
	
	public static void setConfig(Context context, String locUrl, String remoteUrl){
		if(store == null){
			init(context);
		}
		
		store.setConfig(context, locUrl, remoteUrl);
	}
	
	public static void setControlFlag(Context context, String event, ControlFlag flag){
		if(store == null){
			init(context);
		}
		
		store.setControlFlag(context, event, flag);
	}
	
	/**
	 * 检测上报策略
	 */
	public static void checkReportPolicy(Context context){
		// Mode 1 uploads right away after the item is recorded; any other mode does nothing here.
		// Failures are logged and never reach the caller.
		try{
			int policy = LogUtil2.getReportPolicyMode(context);
			LogUtil2.log("QHStore", "getReportPolicyMode=" + policy);
			if (policy == 1) {
				LogUtil2.upload(context, false);
			}
		}catch(Throwable e) {
			LogUtil2.logError("QHStore", "", e);
		}
	}
}
