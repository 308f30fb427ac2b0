/*
 * Looks up Android system services and checks whether given services are running or enabled.
 * getServiceBinder and removeCachedService reach the hidden android.os.ServiceManager class
 * through reflection. getServiceBinder calls its static getService method, and removeCachedService
 * edits its static sCache map. The two running and enabled checks use the public ActivityManager
 * and AccessibilityManager. Every method logs failures through AppLog and returns null or false
 * instead of throwing.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class ServiceUtils
{
	private static final String TAG = ServiceUtils.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * Returns the binder registered under serviceName, or null if the lookup fails or reflection
	 * throws.
	 */
	public static IBinder getServiceBinder(final String serviceName)
	{
		IBinder binder = null;

		try
		{
			final Class<?> serviceManagerCls = Class.forName("android.os.ServiceManager");
			if (DEBUG) {
				AppLog.trace(TAG, "ServiceManagerCls=" + serviceManagerCls);
			}

			if (serviceManagerCls != null)
			{
				final Method getService = serviceManagerCls.getMethod("getService", String.class);
				if (DEBUG) {
					AppLog.trace(TAG, "getService=" + getService);
				}

				if (getService != null)
				{
					// The receiver is null because getService is a static method.
					binder = (IBinder) getService.invoke(null, new String(serviceName));
					if (binder == null)
					{
						if (DEBUG)
							AppLog.error(TAG, "failed to get service.");
					}
				}
			}
			else
			{
				if (DEBUG)
					AppLog.debug(TAG, "getService == null");				
			}
		}
		catch (ClassNotFoundException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (IllegalAccessException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (IllegalArgumentException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (InvocationTargetException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (NoSuchMethodException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}

		return binder;
	}

	/**
	 * The map is read through an unchecked cast, because the field's generic type is lost at
	 * runtime.
	 */
	@SuppressWarnings("unchecked")
	public static boolean removeCachedService(final String serviceName)
	{
		boolean ret = false;
		try
		{
			final Class<?> serviceManagerCls = Class.forName("android.os.ServiceManager");
			if (serviceManagerCls != null)
			{
				// getDeclaredField is used because sCache is not public, and setAccessible must be
				// called before the field can be read.
				final Field fieldCache = serviceManagerCls.getDeclaredField("sCache");
				if (fieldCache != null)
				{
					fieldCache.setAccessible(true);
					final HashMap<String, IBinder> cache = (HashMap<String, IBinder>) fieldCache.get(null);
					if (cache != null)
					{
						// Returns true only when an entry was actually removed, so a name that is
						// absent from the cache yields false.
						if (cache.containsKey(serviceName))
						{
							cache.remove(serviceName);
							ret = true;
						}
					}
					else
					{
						if (DEBUG)
							AppLog.error(TAG, "failed to get field.");
					}

					// Resets the accessible flag after the cache has been read and edited.
					fieldCache.setAccessible(false);
				}
				else
				{
					if (DEBUG)
						AppLog.error(TAG, "cannot find field.");
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (IllegalAccessException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (IllegalArgumentException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		catch (NoSuchFieldException e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}

		return ret;
	}

	/**
	 * Matches service against the fully qualified class name of each running service.
	 */
	public static boolean isServiceRunning(Context context, String service) 
	{
		boolean isRunning = false;
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null)
		{
			final List<ActivityManager.RunningServiceInfo> services = activityManager
					.getRunningServices(30);

			if (services.size() > 0)
			{
				for (int i = 0; i < services.size(); i++) 
				{
					if (services.get(i).service.getClassName().equals(service)) 
					{
						isRunning = true;
						break;
					}
				}
			}
		}
		return isRunning;
	}
	
	/**
	 * Returns false when accessibility is off globally, or when any exception occurs, such as a
	 * null manager.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean isAccessibilityServiceEnabled(Context context, String service) 
	{
		try
		{
			final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (!accessibilityManager.isEnabled()) 
			{
				AppLog.warn(TAG, "ACCESSIBILITY_SERVICE disabled");
				return false; // Accessibility is off.
			}
			List<AccessibilityServiceInfo> enabledServices = accessibilityManager
					.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
			for (AccessibilityServiceInfo enabledService : enabledServices) 
			{
				final ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
				// ServiceInfo.name is the service's class name, so service must be the fully
				// qualified class name.
				if (enabledServiceInfo.name.equals(service))
				{
					return true;
				}
			}
		}
		catch(Exception e)
		{
			AppLog.errorWithThrowable(TAG, "", e);
		}
		
		return false;
	}
	
}
