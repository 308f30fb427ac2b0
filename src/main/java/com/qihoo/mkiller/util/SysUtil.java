/*
 * Collects static Android helpers for uninstalling packages, checking networks and the SIM,
 * building a device identifier, reading /proc, /sys and system properties, finding external
 * storage and formatting dates. removePkgs starts ProxyActivity and, off the main thread, waits on
 * the shared lock until proxyReturned raises a counter. getDeviceId caches one identifier in a
 * static field and in a file under the app's files directory. It builds that identifier in
 * createDeviceId from a chain of sources, each screened by invalidDeviceId against a pattern file.
 * Most readers swallow failures and return a fallback such as null, -1, 0 or "".
 */
package com.qihoo.mkiller.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.ProxyActivity;
import com.qihoo.mkiller.update.UpdateNodeInstall;
import com.qihoo360.common.net.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SimpleDateFormat is built here without an explicit locale, so it uses the default one; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class SysUtil {

	public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
	public static final String USB_CONNECTED = "connected";

	/**
	 * Returns true as soon as any of the three keys resolves to a non-null value in
	 * BuildProperties; an IOException while loading the properties gives false.
	 */
	public static boolean isMIUI() {
		final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
		final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
		final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

		try {
			final BuildProperties properties = BuildProperties.newInstance();
			return properties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| properties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (final IOException e) {
			return false;
		}
	}

	private final static String TAG = "SysUtil";

	/**
	 * Resolves the ACTION_DELETE activities for the package URI. If the platform package
	 * installer's UninstallerActivity is among them, the intent is pinned to it so no chooser is
	 * shown. The intent then travels to ProxyActivity as the "realIntent" extra with requestCode
	 * 0.
	 */
	public static void removePkgs(Context ctx, String strPkgName) {
		PackageManager pm = ctx.getPackageManager();
		Uri packageURI = Uri.parse("package:" + strPkgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> ril = pm.queryIntentActivities(uninstallIntent, PackageManager.GET_ACTIVITIES);
		if (ril != null) {
			for (final ResolveInfo ri : ril) {
				if ("com.android.packageinstaller".equals(ri.activityInfo.packageName)
						&& "com.android.packageinstaller.UninstallerActivity".equals(ri.activityInfo.name)) {
					uninstallIntent.setClassName("com.android.packageinstaller", ri.activityInfo.name);
					break;
				}
			}
		}

		Intent proxyIntent = new Intent();
		proxyIntent.setClass(ctx, ProxyActivity.class);
		proxyIntent.putExtra("requestCode", 0);
		proxyIntent.putExtra("realIntent", uninstallIntent);
		int returned;
		synchronized (lock) {
			returned = sProxyReturns;
		}
		ctx.startActivity(proxyIntent);

		// Blocks the calling thread until ProxyActivity reports that the uninstall screen returned
		// (proxyReturned). ProxyActivity runs on the main thread, so a caller on the main thread
		// returns at once instead of waiting; an interrupt ends the wait silently and the method
		// returns as if the uninstall finished. The count read before the start keeps a report
		// that comes before the wait begins from being lost.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}
		synchronized (lock) {
			try {
				while (sProxyReturns == returned) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Monitor shared by removePkgs and proxyReturned, and it guards sProxyReturns; it is public,
	 * so other code can also synchronize or notify on it.
	 */
	public final static Object lock = new Object();

	/** How many times ProxyActivity has reported back; guarded by lock. */
	private static int sProxyReturns = 0;

	/** Called by ProxyActivity when the screen it started returned (or could not open): wakes removePkgs. */
	public static void proxyReturned() {
		synchronized (lock) {
			sProxyReturns++;
			lock.notifyAll();
		}
	}

	/**
	 * Stores the package name and event code 2 in GlobalPref, then starts the uninstall screen in
	 * a new task without waiting; removePackageAuto does exactly the same.
	 */
	public static void removePkgsAuto(Context ctx, String strPkgName) {
		GlobalPref.getInst().setAutoRemovePackageName(strPkgName);
		GlobalPref.getInst().setInterestingEvent(2);

		removePackageGeneric(ctx, strPkgName, true);
	}

	/**
	 * Unlike removePkgs, this accepts any activity from com.android.packageinstaller and then pins
	 * UninstallerActivity by name, and it starts the intent directly with no wait. needNewTask
	 * must be true when ctx is not an Activity, since starting an activity from such a context
	 * needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void removePackageGeneric(Context ctx, String pkgname, boolean needNewTask) {
		PackageManager pm = ctx.getPackageManager();
		Uri packageURI = Uri.parse("package:" + pkgname);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		if (needNewTask)
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uninstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> ril = pm.queryIntentActivities(uninstallIntent, PackageManager.GET_ACTIVITIES);
		if (ril != null) {
			for (final ResolveInfo ri : ril) {
				if ("com.android.packageinstaller".equals(ri.activityInfo.packageName)) {
					uninstallIntent.setClassName("com.android.packageinstaller",
							"com.android.packageinstaller.UninstallerActivity");
					break;
				}
			}
		}
		ctx.startActivity(uninstallIntent);
	}

	public static void removePackageAuto(Context ctx, String pkgName) {
		GlobalPref.getInst().setAutoRemovePackageName(pkgName);
		GlobalPref.getInst().setInterestingEvent(2);

		removePackageGeneric(ctx, pkgName, true);
	}

	public static boolean isDataConnected(Context ctx) {
		return NetworkUtil.isConnected(ctx);
	}

	/**
	 * Any exception, including a null manager, leaves the result false, as does a missing Wi-Fi
	 * NetworkInfo.
	 */
	public static boolean isWifiConnected(Context ctx) {
		boolean bWifiConnected = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) Utils.getSystemService(ctx, Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			bWifiConnected = info != null ? info.isConnected() : false;
		} catch (Exception e) {

		}
		return bWifiConnected;
	}

	/**
	 * Runs the getprop shell command and returns its first output line. The result is null when
	 * exec or the read throws, and also when the command prints nothing, because readLine returns
	 * null at end of stream.
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Qlog.e("SysUtil", "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Qlog.e("SysUtil", "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	public static boolean isSamsung() {
		// Lower-casing first makes the match case-insensitive, and indexOf accepts the name
		// anywhere in the manufacturer string.
		return Build.MANUFACTURER.toLowerCase().indexOf("samsung") != -1;
	}

	/**
	 * Only the UMTS subtype counts, so a connected mobile network with any other subtype (HSPA or
	 * LTE, for example) yields false.
	 */
	public static boolean is3GConnected(Context ctx) {
		boolean b3GConnected = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) Utils.getSystemService(ctx, Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			b3GConnected = (info != null && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS)) ? info.isConnected()
					: false;
		} catch (Exception e) {

		}
		return b3GConnected;
	}

	/**
	 * Requires DATA_CONNECTED exactly, whereas isPhoneDataConnected below also counts connecting
	 * and suspended states as connected.
	 */
	public static boolean isPhoneDataRealConnected(Context ctx) {
		TelephonyManager tm = (TelephonyManager) Utils.getSystemService(ctx, Context.TELEPHONY_SERVICE);
		int dataState = tm.getDataState();
		return dataState == TelephonyManager.DATA_CONNECTED;
	}

	private static boolean isPhoneDataConnected(Context context) {
		TelephonyManager tm = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
		int dataState = tm.getDataState();
		return dataState != TelephonyManager.DATA_DISCONNECTED;
	}

	// 三星的launcher涉及到如何统计item space占用
	private static final String URI_SAMSUNG_LAUNCER = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";
	/**
	 * Capacity of one launcher screen in span units; checkLauncherScreenSpace subtracts each
	 * item's spanX*spanY from screens times this value.
	 */
	private static int MAX_SPAN_IN_ONE_SCREEN = 16;

	/**
	 * Asks the launcher provider for MAX(screen) and adds one, treating screen numbers as
	 * zero-based, so a maximum of 4 gives 5 screens. A null cursor, or an empty one where getInt
	 * throws, gives -1.
	 */
	private static int queryMaxLauncherScreenCount(Context context) {
		int result = -1;
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(Uri.parse(URI_SAMSUNG_LAUNCER), new String[] { "MAX(screen)" }, null, null,
				null);
		if (c != null) {
			try {
				c.moveToNext();
				result = c.getInt(0);
				result += 1;
			} catch (final Exception e) {
				result = -1;
			} finally {
				Utils.closeCursor(c);
			}
		}
		return result;
	}

	/**
	 * From SDK 10 on this reports space at once. Otherwise capacity is screen count times 16,
	 * minus every item's spanX*spanY. For example, 3 screens give 48, and items of 2x2 and 1x1
	 * leave 43, so the result is true. A screen count of -1 gives -16 and thus false. A failed row
	 * read sets remainder to 0, also false. A null cursor means true.
	 */
	public static boolean checkLauncherScreenSpace(Context context) {
		if (Build.VERSION.SDK_INT >= 10)
			return true;
		int remainder = 0;
		Cursor c = null;
		boolean bHaveSpace = true;
		ContentResolver resolver = context.getContentResolver();
		try {
			c = resolver.query(Uri.parse(URI_SAMSUNG_LAUNCER), new String[] { "screen", "spanX", "spanY" },
					null, null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (c == null)
			return true;
		int maxScreen = queryMaxLauncherScreenCount(context);
		int spanXIndex = c.getColumnIndexOrThrow("spanX");
		int spanYIndex = c.getColumnIndexOrThrow("spanY");
		remainder = (maxScreen * MAX_SPAN_IN_ONE_SCREEN);
		try {
			while (c.moveToNext()) {
				int spanX = c.getInt(spanXIndex);
				int spanY = c.getInt(spanYIndex);
				remainder -= (spanX * spanY);
			}
		} catch (final Exception e) {
			remainder = 0;
		} finally {
			Utils.closeCursor(c);
		}
		bHaveSpace = (remainder > 0);
		return bHaveSpace;
	}

	// 得到Sim卡的状态
	public static String get_Sim_Card_State(Context context) {
		String sim_id = "";
		TelephonyManager tm = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
		int sim_state = tm.getSimState();
		switch (sim_state) {
		case TelephonyManager.SIM_STATE_READY:
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sim_id = tm.getSimOperator();
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			break;
		default: // Unknown
			break;
		}
		return sim_id;
	}

	/**
	 * Returns null when getDeviceId throws, for example a SecurityException without the
	 * phone-state permission; getIMSI behaves the same way.
	 */
	public static String getIMEI(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {

		}
		return deviceId;
	}

	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {

		}
		return imsi;
	}

	/**
	 * 识别IMSI（SIM卡）所属的运营商：0 -- 其他, 1 -- MNC 01/06, 2 -- MNC 03/05
	 * */
	public static int getTelecomIndexFromIMSI(Context context) {
		String imsi = getIMSI(context);
		if (null == imsi || imsi.length() <= 4 || !imsi.startsWith("460"))
			return 0;

		String suffix = imsi.substring(3, 5);
		if (suffix.startsWith("00") || suffix.startsWith("02") || suffix.startsWith("07"))
			return 0;
		else if (suffix.startsWith("01") || suffix.startsWith("06"))
			return 1;
		else if (suffix.startsWith("03") || suffix.startsWith("05"))
			return 2;
		else
			return 0;
	}

	/**
	 * Any exception thrown by UpdateNodeInstall.install is printed and swallowed, so callers get
	 * no signal of failure.
	 */
	public static void install(Context context, String file) {
		try {
			UpdateNodeInstall.install(context, file);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No installer activity is pinned here, so the system resolves ACTION_DELETE itself. NEW_TASK
	 * is set unconditionally, which lets a non-Activity context call this.
	 */
	public static void uninstall(Context context, String packageName) {
		String URI_Package = "package:%s";
		String strPkg = String.format(URI_Package, packageName);
		Uri packageuri = Uri.parse(strPkg);
		Intent intent_uninstall = new Intent(Intent.ACTION_DELETE, packageuri);
		intent_uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent_uninstall);
	}

	/**
	 * NameNotFoundException leaves info null, so an absent package, or a null PackageManager,
	 * gives false.
	 */
	public static boolean isPkgInstalled(Context c, String packageName) {
		PackageManager manager = c.getPackageManager();
		if (manager == null)
			return false;
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
		}
		return info != null;
	}

	/**
	 * True only when installed and its versionCode is at least verCode; installed 120 against
	 * verCode 118 gives true, 117 gives false.
	 */
	public static boolean isNewestPkgInstalled(Context c, String packageName, int verCode) {
		PackageManager manager = c.getPackageManager();
		if (manager == null)
			return false;
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
		}
		return info != null && info.versionCode >= verCode;
	}

	/**
	 * -1 stands for "not installed" as well as for a null PackageManager, so it can never be
	 * confused with a real version code from an installed package.
	 */
	public static int getPkgVersionCode(Context c, String packageName) {
		PackageManager manager = c.getPackageManager();
		if (manager == null)
			return -1;
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
		}
		return info != null ? info.versionCode : -1;
	}

	/**
	 * Each call builds its own SimpleDateFormat, so no formatter instance is shared between
	 * threads; output uses the default time zone. ctx is not read.
	 */
	public static String getFormatedTime(Context ctx, long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		return new StringBuffer().append(format.format(date)).toString();
	}

	public static String getformatedDate(Context ctx, long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return new StringBuffer().append(format.format(date)).toString();
	}

	public static String getFormatedTimeInDay(Context ctx, long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return new StringBuffer().append(format.format(date)).toString();
	}

	/**
	 * Both instants are split into calendar fields in the default time zone, and the day is only
	 * compared when the years match. For example, 23:00 on one day against 01:00 the next day in
	 * the same year picks the same-year pattern, not the same-day one. The patterns come from
	 * string resources, so they can differ per locale.
	 */
	public static String getDateStringWithNeededAccuracy(Context ctx, long dateInMs, long nowInMs) {
		// 同一天、同一年、跨年分别使用不同的日期格式
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nowInMs);
		int currentYear = calendar.get(Calendar.YEAR);
		int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(dateInMs);
		int comparisionYear = calendar.get(Calendar.YEAR);
		int comparisionDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		String format = null;
		if (comparisionYear == currentYear) {
			if (currentDayOfYear == comparisionDayOfYear) {
				format = ctx.getString(R.string.date_string_in_the_same_day);
			} else {
				format = ctx.getString(R.string.date_string_in_the_same_year);
			}
		} else {
			format = ctx.getString(R.string.date_string_int_cross_year);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(dateInMs));
	}

	/**
	 * Same selection as getDateStringWithNeededAccuracy, except a same-day date returns the
	 * localized "today" string itself rather than a formatted time.
	 */
	public static String getHumanReadableDateString(Context ctx, long dateInMs, long nowInMs) {
		String format = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nowInMs);
		int currentYear = calendar.get(Calendar.YEAR);
		int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(dateInMs);
		int comparisionYear = calendar.get(Calendar.YEAR);
		int comparisionDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		if (comparisionYear == currentYear) {
			if (currentDayOfYear == comparisionDayOfYear) {
				return ctx.getString(R.string.today);
			} else {
				format = ctx.getString(R.string.date_string_in_the_same_year);
			}
		} else {
			format = ctx.getString(R.string.date_string_int_cross_year);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(dateInMs));
	}

	/**
	 * context must be an Activity or the cast throws ClassCastException. Every path ends the
	 * process: the OK button opens url first, swallowing any failure to launch it, and then
	 * finishes and exits. Cancel finishes and exits. If show throws, the process exits at once.
	 */
	public static void showIncompatibleWarningDialogAndQuit(final Context context, int warningId, final String url) {
		final Activity activity = (Activity) context;
		final DialogFactory factory = new DialogFactory(context, R.string.app_name, warningId);
		factory.mBtnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
				}
				Utils.dismissDialog(factory);
				activity.finish();
				System.exit(-1);
			}
		});

		factory.mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.dismissDialog(factory);
				activity.finish();
				System.exit(-1);
			}
		});

		try {
			factory.show();
		} catch (Exception e) {
			// 捕获可能的异常
			Qlog.e("SysUtil", "", e);
			System.exit(-1);
		}
	}

	/**
	 * Returns the primary external storage path only when its state is MEDIA_MOUNTED, otherwise
	 * null.
	 */
	private static String getSDPathBySDKApi() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		return (sdCardExist ? Environment.getExternalStorageDirectory().toString() : null);
	}

	/**
	 * Checks to see if the user enabled "USB Debugging" on the device.
	 * 
	 * @param context
	 *            Context of the Activity
	 * @return true if adb is enabled
	 */
	public static boolean isAdbEnabled(Context context) {
		// A missing setting reads as the default 0, which counts as disabled.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) != 0;
	}

	/**
	 * Opens the Developer Settings so that the user can enable ADB.
	 * 
	 * @param context
	 *            Context where an Error Toast may be displayed if the Developer Settings cannot be
	 *            opened
	 */
	public static void enableAdb(Context context) {
		Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings", "com.android.settings.DevelopmentSettings");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.unable_to_enable_adb, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Name of the legacy device-id file that getDeviceId reads unencrypted, copies into DEV and
	 * then deletes.
	 */
	private static final String DEVICE_ID_FILENAME = "DEVICE_ID";
	/**
	 * Current device-id file, written through Utils.DES_encrypt with the package name as key.
	 */
	private static final String DEVICE_ID_FILENAME_NEW = "DEV";
	/**
	 * Pattern list consulted by invalidDeviceId; each line is a regular expression for identifiers
	 * to reject.
	 */
	private static final String INVALID_IMEI_FILENAME = "invalid-imei.idx";
	private static final boolean DEBUG = false;
	/**
	 * Process-wide cache of the device id; it is set only inside the synchronized getDeviceId
	 * path, including createDeviceId.
	 */
	private static String sDeviceId = null;

	/**
	 * 设备ID：IMEI 有效时直接使用，否则依次尝试并加前缀：
	 * C 是 CPU 序列号；S 是系统中读取到的 SERIAL；A 是系统中读取到的 AndroidID；
	 * I 是系统中读取到的 IMSI；M 是系统中读取到的 MAC地址；U 是在无法获取上述Key的情况下生成的随机ID。
	 */
	public static synchronized String getDeviceId(Context context) {
		if (sDeviceId == null) {
			File fCurrent = new File(context.getFilesDir(), DEVICE_ID_FILENAME_NEW);
			if (fCurrent.exists()) {
				sDeviceId = readDeviceIdFile(context, fCurrent, true);
				if (TextUtils.isEmpty(sDeviceId))
					createDeviceId(context, fCurrent, true);

			} else {
				File fOld = new File(context.getFilesDir(), DEVICE_ID_FILENAME);
				if (!fOld.exists()) {
					createDeviceId(context, fCurrent, true);
					return sDeviceId == null ? "" : sDeviceId;
				} else {
					sDeviceId = readDeviceIdFile(context, fOld, false);
					if (TextUtils.isEmpty(sDeviceId)) {
						createDeviceId(context, fCurrent, true);
					} else {
						writeDeviceIdFile(context, sDeviceId, fCurrent, true);
					}
					fOld.delete();
				}
			}
		}
		return sDeviceId == null ? "" : sDeviceId;
	}

	@SuppressLint("DefaultLocale")
	private static void createDeviceId(Context context, File fOutput, boolean encrypt) {
		try {
			TelephonyManager tm = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);

			String deviceType = "";
			String deviceId = tm.getDeviceId();

			if (invalidDeviceId(context, deviceId)) {
				deviceType = "C";
				deviceId = getCPUSerial();
				if (deviceId != null) {
					deviceId = deviceId.toLowerCase();
				}

				if (invalidDeviceId(context, deviceId)) {
					deviceType = "S";
					deviceId = getSerial();
					if (invalidDeviceId(context, deviceId)) {
						deviceType = "A";
						deviceId = getAndroidId(context);
						if (invalidDeviceId(context, deviceId)) {
							deviceType = "I";
							deviceId = tm.getSubscriberId();
							if (invalidDeviceId(context, deviceId)) {
								deviceType = "M";
								deviceId = getMacAddress(context);
								if (invalidDeviceId(context, deviceId)) {
									deviceType = "U";
									// The random UUID is the last resort and is not screened, so
									// the chain always ends with some value unless an exception
									// interrupts it.
									deviceId = getUUID();
								}
							}
						}
					}
				}
			}

			deviceId = deviceType + deviceId;
			sDeviceId = deviceId;
			writeDeviceIdFile(context, deviceId, fOutput, encrypt);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Reads the whole file into memory using the platform default charset. With decrypt set, the
	 * text goes through Utils.DES_decrypt with the package name. Any failure returns null, which
	 * getDeviceId treats as empty.
	 */
	private static String readDeviceIdFile(Context ctx, File f, boolean decrypt) {
		String strDeviceId = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			byte[] byteData = new byte[(int) raf.length()];
			raf.readFully(byteData);
			strDeviceId = decrypt ? Utils.DES_decrypt(new String(byteData), ctx.getPackageName())
					: new String(byteData);
		} catch (Exception e) {

		} finally {
			if (raf == null)
				;
			else
				try {
					raf.close();
				} catch (Exception e) {
				}
		}
		return strDeviceId;
	}

	/**
	 * Empty content is never written. The file is truncated (append false) before the new bytes go
	 * in, and write failures are swallowed.
	 */
	private static void writeDeviceIdFile(Context ctx, String content, File f, boolean encrypt) {
		if (!TextUtils.isEmpty(content)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f, false);
				String resultString = (encrypt ? Utils.DES_encrypt(content, ctx.getPackageName()) : content);
				fos.write(resultString.getBytes());
			} catch (Exception e) {
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (Exception ignore) {
					}
			}
		}
	}

	// 设备ID为空或匹配非法号码列表中的某一规则时返回 true
	private static boolean invalidDeviceId(Context context, String imei) {
		// Each pattern must match the whole identifier (matches, not find). For example, the line
		// "0+" rejects "000000000000000" but not "0001". A line that fails to compile is skipped.
		// If the pattern file cannot be opened, every non-empty id counts as valid.
		if (!TextUtils.isEmpty(imei)) {
			InputStream inputStream = null;
			try {
				// 获取文件内容
				inputStream = Utils.openLatestInputFile(context, INVALID_IMEI_FILENAME);
				if (inputStream != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					String line;
					while ((line = reader.readLine()) != null) {
						try {
							Pattern pat = Pattern.compile(line);
							Matcher mat = pat.matcher(imei);
							if (mat.matches()) {
								// Returning from inside the try still runs the finally block, so
								// the pattern file is closed on this path too.
								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ignore) {
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 生成UUID
	 */
	@SuppressLint("DefaultLocale")
	private static String getUUID() {
		String uuid = null;
		try {
			UUID openUdid = UUID.randomUUID();
			uuid = openUdid.toString();

			uuid = uuid.replaceAll("-", "");
			uuid = uuid.replace(":", "");
			uuid = uuid.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * 读取mac地址
	 * 
	 * @param context
	 * @return 小写
	 */
	@SuppressLint("DefaultLocale")
	public static String getMacAddress(Context context) {
		String macAddress = null;
		try {
			WifiManager wifiManager = (WifiManager) Utils.getSystemService(context, Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) {
				macAddress = info.getMacAddress();
				if (macAddress != null) {
					macAddress = macAddress.replaceAll("-", "");
					macAddress = macAddress.replaceAll(":", "");
					macAddress = macAddress.toLowerCase();
				}
			} else {
				macAddress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return macAddress;
	}

	@SuppressLint("DefaultLocale")
	private static String getAndroidId(Context context) {
		String androidId = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId != null) {
					androidId = androidId.toLowerCase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return androidId;
	}

	@SuppressLint("DefaultLocale")
	public static String getSerial() {
		String serial = null;
		try {
			// 2.3及以上版本才有的一个能够区分设备的key
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Object obj = Build.class.getField("SERIAL").get(null);
				if (obj != null) {
					serial = (String) obj;
					if (serial != null) {
						serial = serial.toLowerCase();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}

	@SuppressLint("DefaultLocale")
	private static String getCPUSerial() {
		String serial = null;
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			String str;
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					str = str.toLowerCase();
					int i1 = str.indexOf("serial");
					int i2 = str.indexOf(":");
					if (i1 > -1 && i2 > 0) {
						serial = str.substring(i2 + 1);
						serial = serial.trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignore) {
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return serial;
	}

	/**
	 * cmdline separates arguments with NUL bytes, so the loop stops at the first NUL (read returns
	 * 0), at end of file, or after 64 bytes. Longer names are cut to 64 bytes. An empty read or a
	 * failure returns null.
	 */
	public static String getCurrentProcessName() {
		String strProcName = null;
		InputStream is = null;
		try {
			is = new FileInputStream("/proc/self/cmdline");
			byte buffer[] = new byte[64];
			int i = 0;
			int b;
			while ((b = is.read()) > 0 && i < buffer.length) {
				buffer[i] = (byte) b;
				i++;
			}
			if (i > 0)
				strProcName = new String(buffer, 0, i, "UTF-8");
		} catch (Exception e) {
			Qlog.e("SysUtil", "", e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception ignore) {
				}
		}
		return strProcName;
	}

	/**
	 * The resource id is looked up in another package's resources. A null package, resId 0, an
	 * unknown package or a missing resource (which throws and is caught) all give false.
	 */
	public static boolean isExistDrawableFromPackage(Context context, String packageName, int resId) {
		if (packageName != null) {
			try {
				Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
				if (resources != null) {
					if (resId != 0) {
						Drawable drawable = resources.getDrawable(resId);
						return drawable != null;
					}
				}
			} catch (Exception ignore) {
			}
		}

		return false;
	}

	/**
	 * 判断手机是否支持一键获取ROOT权限
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isOneKeyRootSupported() {
		boolean supported = false;
		switch (Build.VERSION.SDK_INT) {
		case Build.VERSION_CODES.FROYO:
		case Build.VERSION_CODES.GINGERBREAD: // And 2.2 and 2.3

			if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
				String strMF = Build.MANUFACTURER.toLowerCase();
				if (strMF.equals("samsung") || strMF.equals("htc"))
					return false;
			}

			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/netlink")));
				br.readLine();
				String line = null;
				while ((line = br.readLine()) != null) {

					String[] vlst = line.split("[\t ]+");
					if (vlst == null) {
						continue;
					}

					int pid = Integer.parseInt(vlst[2]);
					if (pid <= 0) {
						continue;
					}

					String procName = getCommandLineByPid(pid);
					if (TextUtils.isEmpty(procName))
						continue;

					if (procName.equals("/system/bin/vold")) {
						supported = true;
						break;
					}
				}
			} catch (Exception e) {
				Qlog.e("SysUtil", "", e);
			} finally {
				if (br != null)
					try {
						br.close();
					} catch (IOException ignore) {
					}
			}
			break;
		default:
			break;
		}

		return supported;
	}

	/**
	 * Stops at the first NUL or end of file, so only argv[0] is returned, for example
	 * "/system/bin/vold". Each byte is cast to char, so only ASCII survives intact. A failure to
	 * read returns null.
	 */
	private static String getCommandLineByPid(int pid) {
		String cmdline = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(String.format("/proc/%d/cmdline", pid));
			StringBuilder cmdbuilder = new StringBuilder();
			for (int ch = fis.read(); ch > 0; ch = fis.read()) {
				cmdbuilder.append((char) ch);
			}
			cmdline = cmdbuilder.toString();
		} catch (Exception e) {
			Qlog.e("SysUtil", "", e);
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ignore) {
				}
		}
		return cmdline;
	}

	/**
	 * If the package com.android.vending is installed, the store URL is sent to its named
	 * activity. If that start throws, or the package is absent, the same https URL is opened
	 * through an implicit ACTION_VIEW that any handler, such as a browser, can take. Failures of
	 * the second start are swallowed.
	 */
	public static void startGooglePlay(Context context, String strPkgName) {
		final String urlPrefix = "https://play.google.com/store/apps/details?id=";
		String url = urlPrefix + strPkgName;
		if (SysUtil.isPkgInstalled(context, "com.android.vending")) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			} catch (Exception ignore) {
			}
		}

		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Opens the general Settings screen (ACTION_SETTINGS) rather than a network-specific one, and
	 * shows a toast if no activity can handle it.
	 */
	public static void showNetworkSettings(Context ctx) {
		try {
			ctx.startActivity((new Intent(android.provider.Settings.ACTION_SETTINGS))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			Utils.showToast(ctx, R.string.please_enable_network, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Calls the hidden static SystemProperties.get(key, "") through reflection; the receiver
	 * passed to invoke is ignored for a static method. Missing keys and failures both give "".
	 * Being static synchronized, this shares the class monitor with getDeviceId, so the two never
	 * run concurrently.
	 */
	public static synchronized String getProperty(String key) {
		// android.os.SystemProperties
		String result = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			if (c != null) {
				Method get = c.getMethod("get", String.class, String.class);
				if (get != null)
					result = (String) get.invoke(c, key, "");
			}
		} catch (Exception e) {
			Qlog.e("SysUtil", "", e);
		}
		return (result == null ? "" : result);
	}

	/**
	 * Reading stops at the first NUL byte or end of file, so NUL-separated files yield only their
	 * first field. An unreadable path returns "".
	 */
	public static String readProcFile(String path) {
		String result = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			StringBuilder cmdbuilder = new StringBuilder();
			for (int ch = fis.read(); ch > 0; ch = fis.read()) {
				cmdbuilder.append((char) ch);
			}
			result = cmdbuilder.toString();
		} catch (Exception e) {
			Qlog.e("SysUtil", "", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignore) {
				}
			}
		}
		return result;
	}

	/**
	 * From API 14 the hidden StorageManager methods getVolumeList and getVolumeState are used
	 * through reflection. strRet is overwritten with each volume's path until a removable volume
	 * in the "mounted" state is found. Without one, the last volume's path remains whatever its
	 * state. Only if that leaves null does the mounted primary external storage directory serve as
	 * the fallback.
	 */
	public static String getExternalStorageFilePath(Context ctx) {
		String strRet = null;

		if (Build.VERSION.SDK_INT >= 14) {
			StorageManager stmgr = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);

			Method mtdGetVolumeList = null, mtdGetVolumeState = null;
			Object[] volumes = null;
			try {
				mtdGetVolumeList = stmgr.getClass().getMethod("getVolumeList", new Class[0]);
				mtdGetVolumeState = stmgr.getClass().getMethod("getVolumeState", new Class[] { String.class });
				volumes = (Object[]) mtdGetVolumeList.invoke(stmgr, new Object[0]);
				// 查找可移动且已挂载的存储，找不到时保留最后一个存储的路径
				if (volumes != null) {
					// The accessor methods are looked up once on the first volume's class and
					// reused for every volume, so all entries are assumed to share that class.
					Method mtdGetVolumePath = volumes[0].getClass().getMethod("getPath", new Class[0]);
					Method mtdIsVolumeRemovable = volumes[0].getClass().getMethod("isRemovable", new Class[0]);
					for (int i = 0; i < volumes.length; i++) {
						String path = (String) mtdGetVolumePath.invoke(volumes[i], new Object[0]);
						strRet = path;
						Boolean bIsRemovable = (Boolean) mtdIsVolumeRemovable.invoke(volumes[i], new Object[0]);

						String state = (String) mtdGetVolumeState.invoke(stmgr, new Object[] { path });
						Qlog.o("SysUtil", "index=" + i + " path=" + path + " isRemovable=" + bIsRemovable
								+ " state=" + state);
						if (bIsRemovable && "mounted".equals(state)) {
							break;
						}
					}

				}

			} catch (NoSuchMethodException e) {
				Qlog.e("SysUtil", "");
			} catch (IllegalAccessException e) {
				Qlog.e("SysUtil", "");
			} catch (InvocationTargetException e) {
				Qlog.e("SysUtil", "");
			}
		}

		if (strRet == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strRet = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		Qlog.o("SysUtil", "sdk-version=" + Build.VERSION.SDK_INT + " sd-path=" + strRet);
		return strRet;
	}

	/**
	 * cpuinfo_max_freq for cpu0 is in kHz, so dividing by 1000 gives MHz, for example 1512000
	 * giving 1512. If that read fails, the rounded BogoMIPS value from /proc/cpuinfo is returned
	 * instead, so "BogoMIPS : 38.40" yields 38. -1 means both reads failed.
	 */
	public static long getCPUMaxSpeed() {
		long result = -1L;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
			result = Long.valueOf(raf.readLine()) / 1000L;
		} catch (Exception e) {

		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (Exception e) {
				}
		}

		if (result < 0) {
			try {
				raf = new RandomAccessFile("/proc/cpuinfo", "r");
				String line;
				while ((line = raf.readLine()) != null) {
					if (line.startsWith("BogoMIPS")) {
						String[] parts = line.split(":");
						if (parts.length > 1) {
							result = Math.round(Float.valueOf(parts[1].trim()));
						}
						break;
					}
				}
			} catch (Exception e) {
				Qlog.e("SysUtil", "", e);
			} finally {
				if (raf != null)
					try {
						raf.close();
					} catch (Exception e) {
					}
			}
		}

		return result;
	}

	/**
	 * lBlockSize is a long, so the product is computed in 64 bits; for example, 4096 bytes times
	 * 1,000,000 blocks gives 4,096,000,000, which would overflow an int. A null path or a StatFs
	 * failure gives 0.
	 */
	public static long checkDiskFreeSize(String path) {
		long lFreeSize = 0;
		if (path != null) {
			try {
				StatFs statFs = new StatFs(path);
				long lBlockSize = statFs.getBlockSize();
				lFreeSize = lBlockSize * statFs.getAvailableBlocks();
			} catch (Exception e) {
				Qlog.e("SysUtil", "Check free size error:" + path, e);
			}
		}
		return lFreeSize;
	}

}
