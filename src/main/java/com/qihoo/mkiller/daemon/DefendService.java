/*
 * A sticky background service that keeps device-event receivers registered, runs scan work on a
 * dedicated handler thread, and can remove or neutralise flagged apps. onCreate builds the event
 * receiver and monitor, starts an init task on a new thread and registers a package-removal
 * receiver. onStartCommand registers the event receiver, posts an idle message to the scan thread
 * and marks the shared static state as running. onDestroy reverses this: it sends a stop message,
 * unregisters listeners and receivers, unbinds the connection and resets the state to starting so
 * startWithCheck will launch the service again.
 */
package com.qihoo.mkiller.daemon;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.receiver.DefendReceiver;
import com.qihoo.mkiller.ui.window.ScreenWindowManager;
import com.qihoo.mkiller.ui.dialog.ActiveDialog;
import com.qihoo.mkiller.vpn.Ivpnserv;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DefaultPrefs;
import unnamed.ForegroundStarter;
import unnamed.InterceptResultHolder;
import unnamed.BroadcastHub;
import unnamed.Logger;
import unnamed.PackageRemovedReceiver;
import unnamed.ServiceScanHandler;
import unnamed.ScanServiceConnection;
import unnamed.ServiceInitTask;
import unnamed.ServiceMonitor;
import unnamed.ServiceUtils;
import unnamed.ShakeListener;
import unnamed.AppRemover;
import unnamed.ConfigStore;
import unnamed.PathScanner;
import unnamed.PackageUtil;
import unnamed.RootManager;
import unnamed.ThreatHandler;
import unnamed.WilcoRuntimeManager;

public class DefendService extends Service {
	public static boolean started = false;

	/**
	 * Static and shared by every caller: startWithCheck only starts the service while this equals
	 * STATE_STARTING, and onLowMemory and onDestroy set it back so a later call restarts it.
	 */
	public static int serviceState = DefendService.STATE_STARTING;
	public static final int STATE_STARTING = 1;
	public static final int STATE_RUNNING = 2;
	/**
	 * Set only by startWithCheck; startIntercept hands it to InterceptResultHolder, so it is null
	 * there unless startWithCheck ran earlier in this process.
	 */
	public static Context mContext = null;
	public static Ivpnserv myVpnService = null;

	private static final String TAG = DefendService.class.getSimpleName();
	private static final boolean DEBUG = false;

	static final int KITKAT_SDK = 19;

	private DefendReceiver defendReceiver;
	public static final int SENSOR_TYPE_ACCELEROMETER = Sensor.TYPE_ACCELEROMETER;

	/**
	 * All of these go into one filter for defendReceiver in registerScreenReceiver; screen-on/off
	 * and time-tick broadcasts reach only receivers registered at runtime, which is why a dynamic
	 * registration is used.
	 */
	private static final String[] WATCHED_ACTIONS = {
			Intent.ACTION_BATTERY_CHANGED,
			Intent.ACTION_SCREEN_OFF,
			Intent.ACTION_SCREEN_ON,
			Intent.ACTION_USER_PRESENT,
			Intent.ACTION_PACKAGE_ADDED,
			Intent.ACTION_PACKAGE_REMOVED,
			Intent.ACTION_TIME_TICK,
			Intent.ACTION_TIME_CHANGED,
			Intent.ACTION_DATE_CHANGED,
			ConnectivityManager.CONNECTIVITY_ACTION,
			WifiManager.WIFI_STATE_CHANGED_ACTION,
			WifiManager.NETWORK_STATE_CHANGED_ACTION
	};

	PackageRemovedReceiver packageRemovedReceiver;

	private ServiceMonitor monitor;

	private BroadcastReceiver receiver;

	public static final int MSG_STOP = -1;
	public static final int MSG_IDLE = 0;
	public static final int MSG_START = 1;
	static final long POLL_INTERVAL_MS = 500L;
	private static final long SCAN_TIMEOUT_MS = 60 * 1000L;

	private SensorManager sensorManager;

	private boolean shakeRegistered = false;

	private long lastCheckTime;
	private long lastScanTime = 0L;

	private SensorEventListener shakeListener = new ShakeListener(this);

	/**
	 * Both are created lazily by startScanThread and then kept, so every scan message lands on the
	 * same "scansvc" looper.
	 */
	private HandlerThread scanThread = null;
	private ServiceScanHandler scanHandler = null;

	private boolean scanning = false;
	private boolean lowMemory = false;

	private long scanStartTime = 0L;

	static boolean bound = true;
	public static ServiceConnection connection = new ScanServiceConnection();


	/**
	 * Maps a package name to its label for each package scanAndFixApps flagged; PackageRemovedReceiver
	 * drops a package once it is uninstalled. AccessHelperService confirms the system uninstall
	 * dialog only for these labels.
	 */
	public static final Map fixedPackages = Collections.synchronizedMap(new HashMap());
	private Handler interceptHandler;
	private HandlerThread interceptThread;
	/**
	 * Doubles as the running flag: startIntercept does nothing while it is non-null, and
	 * stopIntercept nulls it.
	 */
	private InterceptResultHolder interceptTask = null;

	@Override
	public void onCreate() {
		super.onCreate();
		this.defendReceiver = new DefendReceiver();
		this.monitor = new ServiceMonitor(this);
		// Initialisation runs on its own thread so onCreate returns at once; nothing here waits
		// for it to finish.
		new Thread(new ServiceInitTask(this)).start();
		registerPackageReceiver();

		this.started = false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.lowMemory = false;
		this.serviceState = STATE_STARTING;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onDestroy() {
		// Goes through sendScanMessage, which creates the scan thread first if it never existed.
		sendScanMessage(MSG_STOP, 0, 0, null);
		this.scanning = false;

		unregisterShakeListener();
		unregisterReceiverSafely();
		stopIntercept();
		onServiceBusy();

		// Unbinds only when a VPN service was set and started is true, then clears started so a
		// repeat call cannot unbind twice.
		if (myVpnService != null && started) {
			unbindService(connection);
			started = false;
		}

		if (monitor != null) {
			if (monitor.isActive()) {
				monitor.stop();
			}

			monitor = null;
		}

		// Registered on the application context in registerPackageReceiver, so it must be
		// unregistered on that same context.
		if (packageRemovedReceiver != null) {
			getApplicationContext().unregisterReceiver(packageRemovedReceiver);
		}

		this.serviceState = STATE_STARTING;

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients must use startService, for example through
		// startWithCheck.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Registration failures are logged, not thrown, so the service still posts its idle
		// message and reaches STATE_RUNNING.
		registerReceiverSafely();
		sendScanMessage(MSG_IDLE, 0, 0, null);
		this.serviceState = STATE_RUNNING;
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void registerPackageReceiver() {
		this.packageRemovedReceiver = new PackageRemovedReceiver(this, null);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		getApplicationContext().registerReceiver(packageRemovedReceiver, filter);

		onServiceIdle();
	}

	private void reservedHookOne() {
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, DefendService.class);
		return intent;
	}

	public static void startWithCheck(Context context) {
		Logger.info("shine", "startWithCheck ServiceState=" + serviceState);
		// While the service is running this is a no-op; only the starting state records the
		// context and issues startService.
		if (serviceState == STATE_STARTING) {
			mContext = context;
			context.startService(createIntent(context));
		}
	}

	public void registerShakeListener() {
		// The accelerometer listener is attached only when the user setting is on; it defaults to
		// off.
		boolean isShakeOpened = DefaultPrefs.obtainDefault().getBoolean("setting_shake_virus_killer", false);
		if (isShakeOpened) {
			this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			if (this.sensorManager != null) {
				// A rate of 3 is SensorManager.SENSOR_DELAY_NORMAL.
				this.sensorManager.registerListener(this.shakeListener, this.sensorManager.getDefaultSensor(SENSOR_TYPE_ACCELEROMETER), 3);
			}
		}
	}

	public void unregisterShakeListener() {
		// Does nothing if registerShakeListener never obtained a sensor manager.
		if (this.sensorManager != null)
			this.sensorManager.unregisterListener(this.shakeListener);
	}

	public void startIntercept(){
		if(interceptTask == null) {
			this.interceptThread = new HandlerThread("InterceptHandlerThread");
			this.interceptThread.start();
			// The handler is tied to the new thread's looper, so the posted task runs off the main
			// thread.
			this.interceptHandler = new Handler(this.interceptThread.getLooper());
			this.interceptTask= new InterceptResultHolder(mContext);
			this.interceptHandler.post(interceptTask);
		}
	}
	public static Intent resolveServiceIntent(Context context, Intent intent) {
		List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, 0);
        /* Only a single matching service gets an explicit intent. */
		if (infos != null && infos.size() == 1) {
			ResolveInfo info = infos.get(0);
			ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			// The copy keeps the original action and extras and only adds the explicit component;
			// with zero or several matches the method returns null.
			Intent result = new Intent(intent);
			result.setComponent(component);

			return result;
		}
		return null;
	}
	public static void startForegroundCompat(){
		// Only on API 15 and above; ForegroundStarter runs on its own short-lived thread.
		if(Build.VERSION.SDK_INT>14){
			Thread foregroundNotifyThread = new Thread(new ForegroundStarter());
			foregroundNotifyThread.start();
		}
	}

	public void stopIntercept(){
		if (this.interceptTask != null ) {
			// Cancels the task, clears its running flag and drops any post that has not run yet,
			// then nulls the fields so a later startIntercept builds a fresh thread and task.
			this.interceptTask.cancel();
			interceptTask.running = false;
			this.interceptHandler.removeCallbacks(interceptTask);
			this.interceptThread.quit();
			this.interceptThread = null;
			this.interceptTask = null;
			this.interceptHandler = null;
		}
	}


	private void addActions(IntentFilter intentFilter) {
		for (String action : WATCHED_ACTIONS) {
			intentFilter.addAction(action);
		}
	}

	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		addActions(intentFilter);
		registerReceiver(defendReceiver, intentFilter);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(defendReceiver, packageFilter);
	}

	private void registerReceiverSafely() {
		try {
			registerScreenReceiver();
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "", e);
		}
	}

	private void unregisterReceiverSafely() {
		try {
			unregisterReceiver(defendReceiver);
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "", e);
		}
	}

	private void onServiceIdle() {
	}

	private void onServiceBusy() {
	}

	private void onServiceStopped() {
	}

	/**
	 * Returns true for packages that scanning must leave alone: this app, the package installer,
	 * launchers, signature-whitelisted packages, and system apps when no privileged route is
	 * available. For example, a system app with the root daemon running returns false.
	 */
	private boolean isProtectedPackage(String pkgName) {
		if (pkgName.equals(App.getInstance().getPackageName())) {
			return true;
		}

		if (pkgName.equals("com.android.packageinstaller")) {
			return true;
		}

		if (PackageUtil.isLauncherApp(this, pkgName)) {
			return true;
		}

		if (PackageUtil.isSignatureWhitelisted(this, pkgName)) {
			return true;
		}

		if (PackageUtil.isSystemApp(this, pkgName)) {
			// A system app counts as protected only when the root daemon is not running and
			// ensureConnected also fails.
			if (!RootManager.getInstance().isDaemonRunning()) {
				if (!WilcoRuntimeManager.getInstance().ensureConnected()) {
					Logger.warn(TAG, "it's a system app but we have no root.");
					return true;
				}
			}
		}

		return false;
	}

	private void startScanThread() {
		// Runs once; later calls see the existing thread and leave the handler untouched.
		if (this.scanThread == null) {
			this.scanThread = new HandlerThread("scansvc");
			this.scanThread.start();
			this.scanHandler = new ServiceScanHandler(this, this.scanThread.getLooper());
		}
	}

	/**
	 * Synchronized so that two callers cannot both see a null thread and start two scan threads.
	 */
	private synchronized void sendScanMessage(int what, int arg1, int arg2, Object obj) {
		startScanThread();
		Message msg = this.scanHandler.obtainMessage(what, arg1, arg2, obj);
		msg.sendToTarget();
	}

	/**
	 * Each filtered app path is checked by PathScanner; a hit records the package's label and then
	 * tries removal as root, then accessibility handling, and otherwise tells the user the fix
	 * failed. If nothing is flagged, the user gets the plain scan-complete dialog instead.
	 */
	public void scanAndFixApps() {
		Context context = App.getInstance();
		boolean hasFixed = false;

		for (Map.Entry entry : (Set<Map.Entry>) PackageUtil.getFilteredAppPaths(context, true, true).entrySet()) {
			String pkg = (String) entry.getKey();
			if (PathScanner.scanPath((String) entry.getValue())) {
				fixedPackages.put(pkg, PackageUtil.getAppLabel(context, pkg));
				// Root removal is tried first; accessibility handling needs API 14 or later and
				// AccessHelperService enabled.
				if (RootManager.getInstance().isDaemonRunning()) {
					AppRemover.removePackage(context, pkg);
				} else if (Build.VERSION.SDK_INT >= 14 && ServiceUtils.isAccessibilityServiceEnabled(context, AccessHelperService.class.getCanonicalName())) {
					ThreatHandler.handleThreat(context, pkg);
				} else {
					// Neither root nor the accessibility service: tell the user the fix failed.
					Intent kIntent = new Intent("com.qihoo.mkiller.ui.index.ShakeActivity");
					BroadcastHub.getInstance(this).sendBroadcast(kIntent);
					ActiveDialog.startDialog(context, context.getString(R.string.app_remind), context.getString(R.string.remind_total_scan_fix_failure), Integer.valueOf(2), context.getString(R.string.av_done), context.getString(R.string.av_cancel));
				}

				hasFixed = true;
			}
		}
		if (!hasFixed) {
			Intent kIntent = new Intent("com.qihoo.mkiller.ui.index.ShakeActivity");
			BroadcastHub.getInstance(this).sendBroadcast(kIntent);
			ActiveDialog.startDialog(context, context.getString(R.string.app_remind), context.getString(R.string.remind_total_scan), Integer.valueOf(2), context.getString(R.string.av_done), context.getString(R.string.av_cancel));
		}
	}

	/**
	 * Acts only if fgPkg is still the foreground package: it hides the screen window, stores the
	 * package as the suspect that PersistentKiller later reads, and kills its background
	 * processes.
	 */
	private void killSuspectProcess(String fgPkg) {
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		if (am == null) {
			Logger.error(TAG, "[KR] cannot get activity manager.");
			return;
		}

		String curPkgName = PackageUtil.getForegroundPackage(this);
		if (fgPkg.equals(curPkgName)) {
			onServiceStopped();

			ScreenWindowManager.getInstance().hide();

			ConfigStore.getInstance().setSuspectPackage(fgPkg);

			Logger.warn(TAG, "found suspect package :" + curPkgName);

			try {
				// This call needs the KILL_BACKGROUND_PROCESSES permission; any exception is
				// logged and not rethrown.
				am.killBackgroundProcesses(curPkgName);
			} catch (Exception e) {
				Logger.errorWithThrowable(TAG, "", e);
			}
		}
	}

	private void onCleanup() {
	}
}
