/*
 * Runs blocking scans on the deep scan engine by turning its asynchronous callback into a wait.
 * Each scan registers the callback, arms a CountDownLatch, starts the engine, and awaits the
 * latch, which onFinished releases once no more results follow. Danger and caution results from
 * onProgress and onFinished gather in scanResultSet. scanPathList, scanFile and scanPath without
 * reuse each build a throwaway instance with its own engine and release it afterwards. scanPath
 * with reuse keeps one static engine bound to the singleton's callback. Any exception leaves the
 * result null.
 */
package com.qihoo.mkiller.engine;

import android.os.RemoteException;
import android.util.Log;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.consts.RiskClass;
import com.qihoo.security.services.DeepScanFactory;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class QvsManager {

	private static final boolean DEBUG = false;
	static final String TAG = QvsManager.class.getSimpleName();
	
	/**
	 * Written by the callback and read by the waiting caller only after the latch opens.
	 */
	HashSet scanResultSet = new HashSet();
	private static IDeepScan staticDeepScan;
	private IDeepScan deepScan;
	private static QvsManager singleton;
	
	/**
	 * Replaced before every scan, because a CountDownLatch cannot be reset after it reaches zero.
	 */
	CountDownLatch latch;
	
	IScanCallback callback = new IScanCallback.Stub() {

		@Override
		public void onError(int errorCode, FileInfo fileInfo, String message)
				throws RemoteException {
			
		}

		@Override
		public void onFinished(List results, boolean hasMore) throws RemoteException {
			Log.d(TAG, "onFinished: pending = " + results.size() + ", hasMore = " + hasMore);
			for (Iterator iter = results.iterator(); iter.hasNext();) {
				ScanResult r = (ScanResult) iter.next();
				
				// Only danger or caution results are kept; all others are dropped.
				if (RiskClass.isDanger(r.riskClass) || RiskClass.isCaution(r.riskClass)) {
					Log.d(TAG, "Found Virus");
					scanResultSet.add(r);
				}
			}
			// Only the final batch opens the latch, so the caller reads the set after every batch
			// has been added.
			if (!hasMore) {
				Log.d(TAG, "latch.countDown()");
				latch.countDown();
			}
		}

		@Override
		public void onProgress(ScanProgress scanProgress) throws RemoteException {
			Log.d(TAG, "onProgress = " + scanProgress.result.fileInfo.filePath);
			int t = scanProgress.total;

			int s = scanProgress.progress;
			ScanResult r = scanProgress.result;
			Log.d(TAG, "Item " + r + ", percent = " + scanProgress.percent + ", progress = " + s + ", total = " + t);
			// Progress items are kept only when their state is 127 and they are danger or caution.
			if (r.state == 127) {
				if (RiskClass.isDanger(r.riskClass) || RiskClass.isCaution(r.riskClass)) {
					Log.d(TAG, "Found Virus");
					scanResultSet.add(r);
				}
			}
		}

		@Override
		public void onReady() throws RemoteException {
			
		}

		@Override
		public void onStop() throws RemoteException {
			Log.i(TAG, "Stopped.");
		}
		
	};
	
	/**
	 * Every construction creates and initializes a new engine, so each throwaway instance costs
	 * one engine setup.
	 */
	private QvsManager() {
		prepareQvs();
	}

	/**
	 * Lazily creates the one shared instance that reuse scans report into.
	 */
	private static QvsManager getInstance() {
		if (singleton == null) singleton = new QvsManager();
		return singleton;
	}

	/**
	 * Since the constructor already sets deepScan, the cleanup calls in the finally blocks
	 * normally release that same engine.
	 */
	private IDeepScan getDeepScan() {
		if (deepScan != null) return deepScan;
		prepareQvs();
		return deepScan;
	}
	
	/**
	 * The static engine is created once and initialized with the given manager's callback, so its
	 * results always go to that manager's set.
	 */
	private static IDeepScan getStaticDeepScan(QvsManager manager) {
		if (staticDeepScan != null) return staticDeepScan;
		staticDeepScan = DeepScanFactory.create(App.getAppCtx().getApplicationContext());
		manager.scanInit(staticDeepScan);
		return staticDeepScan;
	}
	
	
	/**
	 * Blocks the calling thread until the scan finishes.
	 * Returns null when the scan fails.
	 */
	public static HashSet scanPath(String path, boolean reuse) {
		HashSet ret = null;
		if (reuse) {
			try {
				QvsManager manager = getInstance();
				IDeepScan scan = getStaticDeepScan(manager);
				
				// The shared engine reports into the singleton's set, so it is emptied before each
				// scan and a copy is returned.
				manager.scanResultSet.clear();
				manager.latch = new CountDownLatch(1);
				// Applied again on every reuse scan, so a changed cloud plan setting reaches the
				// long-lived engine.
				applyCloudPlan(scan);
				if (DeepScanFactory.scanPath(scan, path) == 0) {
					manager.latch.await();
				}
				ret = new HashSet(manager.scanResultSet);
			} catch (Exception e) {
			}
		} else {
			QvsManager manager = null;
			try {
				manager = new QvsManager();
				manager.scanResultSet.clear();
				manager.latch = new CountDownLatch(1);
				// A non-zero start code means no onFinished will arrive, so the wait is skipped
				// and the set is returned empty.
				if (DeepScanFactory.scanPath(manager.getDeepScan(), path) == 0) {
					manager.latch.await();
				}
				// The instance's own set is returned directly; the instance is dropped afterwards,
				// so no copy is needed.
				ret = manager.scanResultSet;
			} catch (Exception e) {
			} finally {
				if (manager != null) manager.freeUpResources(manager.getDeepScan());
			}
		}
		return ret;
	}
	
	
	public static HashSet scanPathList(List pathList) {
		HashSet ret = null;
		QvsManager manager = null;
		try {
			manager = new QvsManager();
			manager.scanResultSet.clear();
			manager.latch = new CountDownLatch(1);
			// The latch is set before the scan starts so an early onFinished cannot be lost. A scan
			// that does not start sends no onFinished, so there is nothing to wait for.
			if (DeepScanFactory.scanPathList(manager.getDeepScan(), pathList) == 0) {
				manager.latch.await();
			}
			ret = manager.scanResultSet;
		} catch (Exception e) {
		} finally {
			if (manager != null) manager.freeUpResources(manager.getDeepScan());
		}
		return ret;
	}
	
	public static HashSet scanFile(String file) {
		HashSet ret = null;
		QvsManager manager = null;
		try {
			manager = new QvsManager();
			manager.scanResultSet.clear();
			manager.latch = new CountDownLatch(1);
			if (DeepScanFactory.scanFile(manager.getDeepScan(), file) == 0) {
				manager.latch.await();
			}
			ret = manager.scanResultSet;
		} catch (Exception e) {
		} finally {
			if (manager != null) manager.freeUpResources(manager.getDeepScan());
		}
		return ret;
	}
	
	/**
	 * Unregisters the callback before uninit; a RemoteException from either call is swallowed.
	 */
	public void freeUpResources(IDeepScan scan) {
		if (scan != null) {
			try {
				scan.unregisterCallback(callback);
				scan.uninit();
			} catch (RemoteException e) {
			}
		}
	}
	
	protected IDeepScan prepareQvs() {
		deepScan = DeepScanFactory.create(App.getAppCtx().getApplicationContext());
		scanInit(deepScan);
		return deepScan;
	}
	
	private void scanInit(IDeepScan scan) {
		try {
			int r = 0;
			// The boolean from registerCallback is mapped to 0 or -1, so a failed registration
			// skips config, init and the cloud plan.
			if (scan.registerCallback(callback)) r = 0; else r = -1;
			
			if (r == 0) {
				DeepScanFactory.setConfigFile(scan, getQvsConfigFile());
				r = scan.init();
				// A failed init is only logged. The cloud plan is still applied, and the engine is
				// still used by callers.
				if (r != 0) {
					Log.e(TAG, "Init error, r=" + r);
				}
				applyCloudPlan(scan);
			}
		} catch (RemoteException e) {
		}
	}

	/** The sample upload (engine 7) follows the cloud plan setting, on by default, as on the scan service's engine. */
	private static void applyCloudPlan(IDeepScan scan) throws RemoteException {
		// Sends "7:1" when setting_cloud_plan is true or absent, and "7:0" when it is false.
		scan.setOption("engine.enabled", "7:" + (DefaultSharedPrefWrapper.get().getBoolean("setting_cloud_plan", true) ? "1" : "0"));
	}

	private String getQvsConfigFile() {
		return isInChina() ? "res/xml/qihoo_qvs_config.xml" : "res/xml/qihoo_qvs_config_i.xml";
	}


	// Always uses the China config.
	private boolean isInChina() {
		return true;
	}
	
}
