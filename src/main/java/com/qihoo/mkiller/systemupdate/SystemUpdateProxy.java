/*
 * Static entry points for the system-update flow. getSystemUpdateInstance lazily builds one shared
 * SystemUpdateBase, choosing the HuaWei variant when the board, product or model contains the
 * vendor string tested and the default variant otherwise. Each start method raises one state on
 * the UpdateTranslation singleton, which runs the action registered for that state.
 * endSystemUpdate instead sends stop messages to the download and unpack actions.
 */
package com.qihoo.mkiller.systemupdate;

import android.Manifest;
import android.os.Build;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;

public class SystemUpdateProxy {
	//////////////////////////////////////////////////////////////////////////
	public static SystemUpdateBase g_system_update_instance = null;
		
	//////////////////////////////////////////////////////////////////////////
	public static final boolean g_bool_is_debug = false;

	//////////////////////////////////////////////////////////////////////////
	// 以下为单例
	public synchronized static SystemUpdateBase getSystemUpdateInstance() {
		// Synchronized on the class, so concurrent first calls build a single instance; the fields
		// are upper-cased before the substring test, so matching ignores case.
		if (g_system_update_instance == null) {
			String board_upper = new String(android.os.Build.BOARD).toUpperCase();
			String product_upper = new String(android.os.Build.PRODUCT).toUpperCase();
			String model_upper = new String(android.os.Build.MODEL).toUpperCase();
			Qlog.i("App", "SystemUpdateBase F " + board_upper + " " + product_upper + " " + model_upper);
			if (board_upper.indexOf("HUAWEI") != -1 ||
				product_upper.indexOf("HUAWEI") != -1 ||
				model_upper.indexOf("HUAWEI") != -1 
				) {
				g_system_update_instance = new SystemUpdateHuaWei(App.getAppCtx());
			} else {
				g_system_update_instance = new SystemUpdateDefault(App.getAppCtx());
			}
			Qlog.i("App", "SystemUpdateBase I");
		}
		return g_system_update_instance;
	}
	
	//////////////////////////////////////////////////////////////
	// 以下为测试用代码
	public static final void printCallStack(String tag) {
		// Logs each frame of the calling thread's stack under the given tag, one line per frame.
		final StackTraceElement[] stack = Thread.getAllStackTraces().get(Thread.currentThread());
		for (StackTraceElement stackTraceElement : stack) {
			Qlog.i(tag, stackTraceElement.toString());
		}
	}

	//////////////////////////////////////////////////////////////
	// 以下为转移的接口
	public static void startContinueDownload() {
		UpdateTranslation.getInstance().doEvent(UpdateTranslation.State.STATE_IS_CONTINUE_DOWNLOAD);
	}

	public static void startV5() {
		startV5(UpdateTranslation.State.STATE_START_V5_SERVICE);
	}

	/** The ROM query under the state given (the app's start raises STATE_CHECK_NEED_START_V5). */
	public static void startV5(UpdateTranslation.State state) {
		// From API 23 the state is raised only when the external-storage write permission is
		// granted (0 is PERMISSION_GRANTED); otherwise the call does nothing, with no request or
		// retry.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (Utils.invokeCheckSelfPermission(App.getAppCtx(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
				UpdateTranslation.getInstance().doEvent(state);
			}
		} else {
			UpdateTranslation.getInstance().doEvent(state);
		}
	}

	public static void startDownload() {
		UpdateTranslation.getInstance().doEvent(UpdateTranslation.State.STATE_START_DOWNLOAD);
	}

	public static void startCheckUnpack() {
		UpdateTranslation.getInstance().doEvent(UpdateTranslation.State.STATE_CHECK_AND_UNPACK);
	}

	public static void startPopupSystemUpdateActivity() {
		UpdateTranslation.getInstance().doEvent(UpdateTranslation.State.STATE_POPUP_SYSTEM_UPDATE_ACTIVITY);
	}

	public static void startCheckConditionRestriction() {
		UpdateTranslation.getInstance().doEvent(UpdateTranslation.State.STATE_CHECK_CONDITION_RESTRICTION);
	}

	/**
	 * 退出时停止下载和解压
	 */
	public static void endSystemUpdate() {
		ActionStartDownload.sendExitMsg();
		ActionCheckUnpack.sendStopMsg();
	}
}
