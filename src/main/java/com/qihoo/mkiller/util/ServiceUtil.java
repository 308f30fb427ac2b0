/*
 * Helpers for Android system services. One calls the hidden android.os.ServiceManager through
 * reflection to fetch a service binder by name. Another deletes a name from that class's sCache
 * map, so the cached binder entry is gone. Two more ask the public ActivityManager and
 * AccessibilityManager whether a service class is running or an accessibility service is enabled.
 * Each method stands alone and keeps no state. Caught exceptions are logged and turned into null
 * or false.
 */
package com.qihoo.mkiller.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class ServiceUtil {
    private static final String TAG = ServiceUtil.class.getSimpleName();
    /**
     * Only the trace logs in getServiceIBinder check this flag.
     */
    private static final boolean DEBUG = true;

    /**
     * Returns null if the class or method can't be found, the call fails, or ServiceManager
     * returns no binder for the name.
     */
    public static IBinder getServiceIBinder(String sService) {
        IBinder binder = null;
        try {
            Class<?> getServiceMethodClass = Class.forName("android.os.ServiceManager");

            if (DEBUG) Qlog.t(TAG, "ServiceManagerCls=" + getServiceMethodClass);

            if (getServiceMethodClass != null) {
                Method getService = getServiceMethodClass.getMethod("getService", String.class);

                if (DEBUG) Qlog.t(TAG, "getService=" + getService);

                if (getService != null) {
                    // The receiver is null because getService is static, and a null result is
                    // logged but still returned.
                    binder = (IBinder) getService.invoke(null, new String(sService));
                    if (binder == null) {
                        Qlog.e(TAG, "failed to get service.");
                    }

                }
            } else {
                Qlog.d(TAG, "getService == null");
            }
        } catch (ClassNotFoundException e) {
            Qlog.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Qlog.e(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Qlog.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Qlog.e(TAG, "", e);
        } catch (NoSuchMethodException e) {
            Qlog.e(TAG, "", e);
        }
        return binder;
    }

    /**
     * Returns true only when the name was a key in the cache and was removed. A missing key, a
     * null map or a reflection error all give false. Only the map entry is touched.
     */
    public static boolean removeService(String sService) {
        boolean ret = false;
        try {
            Class<?> getServiceMethodClass = Class.forName("android.os.ServiceManager");

            if (getServiceMethodClass != null) {
                // ServiceManager keeps fetched binders in a static cache
                Field getService = getServiceMethodClass.getDeclaredField("sCache");

                if (getService != null) {
                    // The access flag lets the field be read whatever its modifiers. It is reset
                    // below, but only when no exception was thrown first.
                    getService.setAccessible(true);
                    HashMap<String, android.os.IBinder> cache_service = (HashMap<String, android.os.IBinder>) getService.get(null);

                    if (cache_service != null) {
                        if (cache_service.containsKey(sService)) {
                            cache_service.remove(sService);
                            ret = true;
                        }
                    } else {
                        Qlog.e(TAG, "failed to get field.");
                    }
                    getService.setAccessible(false);

                } else {
                    Qlog.e(TAG, "cannot find field.");
                }
            }
        } catch (ClassNotFoundException e) {
            Qlog.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Qlog.e(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Qlog.e(TAG, "", e);
        } catch (NoSuchFieldException e) {
            Qlog.e(TAG, "", e);
        }
        return ret;
    }

    /**
     * Matches by full class name, and the method does not catch exceptions.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // At most 30 running services are returned, so a match beyond those is missed and the
            // method reports false.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);

            if (services.size() > 0) {
                for (int i = 0; i < services.size(); i++) {
                    if (services.get(i).service.getClassName().equals(serviceName)) {
                        isRunning = true;
                        break;
                    }
                }

            }
        }
        return isRunning;
    }

    /**
     * Compares the given string with each enabled service's serviceInfo.name, so callers must pass
     * that name. If accessibility is off, the method returns false without listing services.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isEnabledAccessibilityService(Context context, String packageName) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!am.isEnabled()) {
                Qlog.w(TAG, "ACCESSIBILITY_SERVICE disabled");

                return false;
            }

            // Services of every feedback type are listed.
            List<AccessibilityServiceInfo> serviceinfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (AccessibilityServiceInfo info : serviceinfos) {
                if (info.getResolveInfo().serviceInfo.name.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }

        return false;
    }
}
