/*
 * Uninstalls one package. If the package is an active device admin, it first records an
 * interesting event, shows a window naming the package, waits two seconds, and clears the lock
 * screen password and unlocks.
 */
package com.qihoo.mkiller.engine;

import android.content.Context;
import android.os.SystemClock;

import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.ui.window.TransDelegate;
import com.qihoo.mkiller.util.DeviceAdminUtil;
import com.qihoo.mkiller.util.SysUtil;

public class KillerUtil {

	private static final String TAG = KillerUtil.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	/**
	 * 杀特定包
	 * 如果该包是已激活的设备管理器，先提示用户并清除锁屏密码，再卸载。
	 */
	public static void removePkg(Context ctx, String pkgName) {
		boolean activeDeviceAdmin = DeviceAdminUtil.isActiveDeviceAdmin(ctx, pkgName);
		if (activeDeviceAdmin) {
			GlobalPref.getInst().setInterestingEvent(3);
			TransDelegate.show(ctx, 1, pkgName);
			SystemClock.sleep(2000);
			DeviceAdminUtil.clearPasswordAndUnlock();
		}
		SysUtil.removePkgsAuto(ctx, pkgName);
	}
}
