/*
 * Storage contract behind ReportDispatcher: it records typed, detailed and timed events with an
 * upload level, returns pending data as bytes, takes config and per-event control flags, reports
 * readiness, and supports flush and clear.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.config.ControlFlag;

import org.json.JSONObject;

public interface ReportStore {
	void reportTyped(Context context, String app, String str, JSONObject event, DataUploadLevel level);
	void reportTypedDetail(Context context, String app, String str, String eventDetail, JSONObject event, DataUploadLevel level);
	void reportTimed(Context context, String app, JSONObject event, long time, DataUploadLevel level);
	byte[] readPendingData(Context context);
	void setConfig(Context context, String app, String str);
	boolean canReport(Context context);
	boolean isInitialized();
	void setControlFlag(Context context, String app, ControlFlag flag);
	void flush();
	void clear();
}
