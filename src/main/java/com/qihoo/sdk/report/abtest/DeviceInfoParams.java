/*
 * Assembles the request parameter maps that describe the app, OS, screen and device, plus the
 * stored test list. Both maps are static and are reused and returned on every call. A value
 * therefore stays from an earlier call unless it is overwritten or explicitly removed. Values come
 * from Build, Locale, ABTestUpdater's screen fields, stored preferences and the given config.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class DeviceInfoParams {
  private static Map deviceParams = new HashMap<Object, Object>();
  
  private static Map commonParams = new HashMap<Object, Object>();
  
  /**
   * Screen entries are added only when the screen fields are non-zero, and "lnt" only when its
   * stored value is positive.
   */
  public static Map getCommonParams(Context context, String appKey) {
    commonParams.put("sv", "2.16.0_dd3fbd2b");
    commonParams.put("os", "android");
    commonParams.put("ov", LogUtil2.getOsVersion());
    commonParams.put("la", Locale.getDefault().getLanguage());
    if (ABTestUpdater.screenWidth != 0)
      commonParams.put("dh", ABTestUpdater.screenWidth); 
    if (ABTestUpdater.screenHeight != 0)
      commonParams.put("dw", ABTestUpdater.screenHeight); 
    commonParams.put("vn", ConfigStore.getVersionName());
    commonParams.put("vc", LogUtil2.getVersionCode(context));
    deviceParams.put("br", Build.BRAND);
    commonParams.put("mo", Build.MODEL);
    long lnt = AbTestSpUtil.getLong2(context, appKey, "lnt", 0L);
    if (lnt > 0L)
      commonParams.put("lnt", Long.valueOf(lnt)); 
    if (ABTestUpdater.screenWidth != 0 && ABTestUpdater.screenHeight != 0) {
      String deviceType;
      // screen diagonal in inches decides the device type
      double d = Math.sqrt(Math.pow(ABTestUpdater.screenHeight, 2.0D) + Math.pow(ABTestUpdater.screenWidth, 2.0D)) / (ABTestUpdater.density * 160.0F);
      // Under 2 inches is "others", 2 to 6 inches inclusive is "phone", and over 6 inches is
      // "pad".
      if (d < 2.0D) {
        deviceType = "android-others";
      } else if (d >= 2.0D && d <= 6.0D) {
        deviceType = "android-phone";
      } else {
        deviceType = "android-pad";
      } 
      commonParams.put("dt", deviceType);
    } 
    return commonParams;
  }
  
  public static Map getDeviceParams(Context context, ABTestConfig config, String appKey) {
    // "phone" is the telephony service name; without that service the operator is looked up with a
    // null SIM operator.
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    String simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
    // The hardware identifiers are only added when safe mode is off. Entries put on an earlier
    // call are removed from the shared map while safe mode is on.
    if (!QHConfig.isSafeModel(context)) {
      deviceParams.put("m1", QHDevice.getDeviceId(context, QHDevice.DataType.IMEI));
      deviceParams.put("m2", QHDevice.getDeviceId(context, QHDevice.DataType.M2));
      deviceParams.put("aid", QHDevice.getDeviceId(context, QHDevice.DataType.AndroidID));
      deviceParams.put("sid", QHDevice.getDeviceId(context, QHDevice.DataType.SerialNo));
      deviceParams.put("mid", QHDevice.getDeviceId(context, QHDevice.DataType.MAC));
    } else {
      deviceParams.remove("m1");
      deviceParams.remove("m2");
      deviceParams.remove("aid");
      deviceParams.remove("sid");
      deviceParams.remove("mid");
    } 
    deviceParams.put("bo", Build.BOARD);
    deviceParams.put("op", LogUtil2.getOperator(simOperator));
    deviceParams.put("co", Locale.getDefault().getCountry());
    deviceParams.put("ne", LogUtil2.getNetworkType(context));
    deviceParams.put("mf", Build.MANUFACTURER);
    deviceParams.put("pa", context.getPackageName());
    deviceParams.put("tz", ConfigStore.getTimeZone());
    deviceParams.put("ch", config.channel);
    deviceParams.put("u", config.userId);
    String testList = AbTestSpUtil.getString2(context, appKey, "join_abtest_testList", "");
    // An empty stored list removes any "testList" left in the shared map from an earlier call.
    if (!TextUtils.isEmpty(testList)) {
      deviceParams.put("testList", testList);
    } else {
      deviceParams.remove("testList");
    } 
    return deviceParams;
  }
}
