package com.qihoo.security.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.security.engine.ad.AdScanEngine;
import com.qihoo.security.engine.privacy.PrivacyQueryEngine;
import com.qihoo.security.env.QVSEnv;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EngineRegistry;
import unnamed.ScanEngineHandler;
import unnamed.NativeLibLoader;

public class ScanEngineService extends Service {
	public final static String TAG = "ScanEngineService";
	public final static int MSG_DELAYED_STOP = 1;
	public final static int MSG_HEARTBEAT = 2;
	/**
	 * This flag is static and shared across instances: the constructor and onBind clear it, and
	 * onDestroy sets it.
	 */
	public static boolean stopped = false;
	EngineRegistry engineManager;

	final ScanEngineHandler handler = new ScanEngineHandler(this);

	/**
	 * These counters are static, so totals persist across service instances for as long as the
	 * process lives.
	 */
	public static final AtomicInteger uploadBytes = new AtomicInteger(0);
	public static final AtomicInteger downloadBytes = new AtomicInteger(0);

	public ScanEngineService() {
		stopped = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (QVSEnv.EXT_LD_PATH) {
			NativeLibLoader.load(this);
		}
		engineManager = new EngineRegistry();
		EngineRegistry.register(this);
	}

	@Override
	public void onDestroy() {
		try {
			engineManager.shutdown();
		} catch (Exception ignore) {
		}
		stopped = true;
		// The stop is deferred by 2000 ms through the handler, so work that is still queued can
		// finish after onDestroy returns.
		handler.sendEmptyMessageDelayed(MSG_DELAYED_STOP, 2000);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		stopped = false;
		return stub;
	}

	/**
	 * Every call looks the engine up by id. An unknown id returns -2147467263, or null from
	 * getName, instead of throwing to the caller.
	 */
	final IEngineBase.Stub stub = new IEngineBase.Stub() {
		@Override
		public int unload(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.unload(id);
			}
			return -2147467263;
		}

		@Override
		public int uninit(int arg) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(arg);
			if (engine != null) {
				return engine.uninit(arg);
			}
			return -2147467263;
		}

		@Override
		public int stop(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.stop(id);
			}
			return -2147467263;
		}

		@Override
		public int setOption(int id, String option, String parameter)
				throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.setOption(id, option, parameter);
			}
			return -2147467263;
		}

		// Here an exception thrown by the engine is swallowed and turned into -2147467259, while
		// an unknown id still returns -2147467263.
		@Override
		public int scan(int id, List scanResults) {
			int ret = -2147467259;
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				try {
					return engine.scan(id, scanResults);
				} catch (Exception ignore) {
				}
			} else {
				ret = -2147467263;
			}
			return ret;
		}

		@Override
		public int reset(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.reset(id);
			}
			return -2147467263;
		}

		@Override
		public int process(int id, ScanResult result) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.process(id, result);
			}
			return -2147467263;
		}

		@Override
		public int preload(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.preload(id);
			}
			return -2147467263;
		}

		// Errors are handled the same way as in scan: -2147467259 for an exception and -2147467263
		// for an unknown id.
		@Override
		public int preScan(int id, ScanResult result) {
			int ret = -2147467259;
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				try {
					return engine.preScan(id, result);
				} catch (Exception ignore) {
				}
			} else {
				ret = -2147467263;
			}
			return ret;
		}

		@Override
		public int init(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.init(id);
			}
			return -2147467263;
		}

		@Override
		public int finish(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.finish(id);
			}
			return -2147467263;
		}

		@Override
		public int getState(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.getState(id);
			}
			return -2147467263;
		}

		@Override
		public String getName(int id) throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.getName(id);
			}
			return null;
		}

		@Override
		public int backup(int id, ScanResult result, IRestoreManager manager)
				throws RemoteException {
			IEngineBase engine = engineManager.getEngine(id);
			if (engine != null) {
				return engine.backup(id, result, manager);
			}
			return -2147467263;
		}

		// A type of "network" returns only the inner object; any other value, null included,
		// returns the wrapping object.
		@Override
		public String getGlobalStatistics(String type) {
			JSONObject all = new JSONObject();
			JSONObject network = new JSONObject();
			try {
				network.put("upload", uploadBytes.get());
				network.put("download", downloadBytes.get());
				all.put("network", network);
			} catch (JSONException ignore) {
			}
			if ("network".equals(type)) {
				return network.toString();
			}
			return all.toString();
		}

		// Only ids 6 and 8 create an engine; any other id returns a null binder.
		@Override
		public IBinder createSingleSubEngine(int engineID) {
			IEngineBase engine = null;
			switch (engineID) {
			case 6:
				engine = new AdScanEngine(ScanEngineService.this);
				break;
			case 8:
				engine = new PrivacyQueryEngine(ScanEngineService.this);
				break;
			default:
				break;
			}
			return engine != null ? engine.asBinder() : null;
		}

		@Override
		public void cleanup(ScanResult result) {
			// result.fileInfo must not be null here, or this call throws.
			if (result.fileInfo.apkInfo != null) {
				result.fileInfo.apkInfo.closeClassesDex();
			}
		}

		@Override
		public int update(int engineID, int zoneID, String version)
				throws RemoteException {
			IEngineBase engine = engineManager.getEngine(engineID);
			if (engine != null) {
				return engine.update(engineID, zoneID, version);
			}
			return -2147467263;
		}

	};
}
