/*
 * Wraps QvsManager scans in simple checks that report only whether anything was found, or the
 * level of one finding. scanPath and scanEx block until their scan completes. testScan runs
 * scanPath over the path of each running app. uploadAppWithDeviceAdmin works on a background
 * thread and only while Wi-Fi is available: it scans the apps returned by DeviceAdminUtil, hands
 * the results flagged for upload to Upload, and destroys Upload afterwards.
 */
package com.qihoo.mkiller.engine;

import android.content.Context;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.DeviceAdminUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FileScanner {

	static final String TAG = FileScanner.class.getSimpleName();
	private static final boolean DEBUG = false;

	// Result code.
	private static final int RESULT_SAFE = 0;
	private static final int RESULT_VIRUS = 1;
	private static final int RESULT_ADWARE = 2;
	private static final int RESULT_EXPLOIT = 3;

	/**
	 * Scan a file path. Ignore the detail virus info.
	 * Return YES only if scan found virus.
	 */
	public static boolean scanPath(String path) {
		// reuse is false, so this call creates its own engine and releases it afterwards; any
		// result at all counts as found, because the engine callback keeps only danger or caution
		// results.
		HashSet result = QvsManager.scanPath(path, false);
		return !result.isEmpty();
	}


	/**
	 * Quick scan, ignore the detail virus info.
	 * Return the level of the first result, or RESULT_SAFE if nothing was found.
	 */
	public static synchronized int scanEx(String path) {
		HashSet dataset = QvsManager.scanFile(path);
		int retValue = RESULT_SAFE;
		if (!dataset.isEmpty()) {
			// HashSet has no order, so when several results are found, "first" is whichever one
			// the copy's iteration yields first.
			ScanResult r = (ScanResult) new ArrayList(dataset).get(0);
			retValue = r.fileInfo.level;
		}
		return retValue;
	}

	public static void testScan() {
		HashMap<String, String> runningApp = ApkUtil.getRunningApp(App.getAppCtx(), true, true);
		for (Iterator iter = runningApp.values().iterator(); iter.hasNext();) {
			String path = (String) iter.next();
			scanPath(path);
		}
	}

	public static void uploadAppWithDeviceAdmin() {
		boolean wifiAvailable = Utils.checkWifiAvailable(App.getAppCtx());
		if (wifiAvailable) {
			new Thread(new Runnable() {
				public void run() {
					Context ctx = App.getAppCtx();
					Upload upload = null;
					ArrayList<ScanResult> toScanResultList = new ArrayList();
					try {
						HashMap<String, String> fileSet = DeviceAdminUtil.getAppWithBindDeviceAdminReq(ctx, false, true);
						if (!fileSet.isEmpty()) {
							// Upload is obtained only when there are apps to scan, so in the other
							// case the finally block has nothing to destroy.
							upload = Upload.getInstance(ctx);
							ArrayList scanPathList = new ArrayList();
							for (Iterator i = fileSet.entrySet().iterator(); i.hasNext();) {
								Map.Entry e = (Map.Entry) i.next();
								// Only the map values, the file paths, are scanned; the keys are
								// ignored.
								scanPathList.add(e.getValue());
							}
							HashSet scanResultSet = QvsManager.scanPathList(scanPathList);
							for (Iterator iter = scanResultSet.iterator(); iter.hasNext();) {
								ScanResult r = (ScanResult) iter.next();
								// The scan already limits results to danger or caution; of those,
								// only the ones the engine marks shouldUpload are passed on.
								if (r.fileInfo.shouldUpload) {
									toScanResultList.add(r);
								}
							}
							if (!toScanResultList.isEmpty()) {
								upload.scan(toScanResultList);
							}
						}
					} catch (Exception e) {
						Qlog.e(TAG, "", e);
					} finally {
						try {
							if (upload != null)
								upload.destroy();
						} catch (Exception e) {
							//ignore
						}
					}
				}
			}).start();
		}
	}
}
