/*
 * Lazily creates one shared Proxy. Its test methods push states into UpdateTranslation's event
 * handling, and testDownload does nothing.
 */
package com.qihoo.mkiller.systemupdate;

public class Proxy {
	
	public static Proxy getInstance() {
		// mBaseSystemUpdateInstance is never set here, so the first call creates the instance and
		// later calls reuse it.
		if (mBaseSystemUpdateInstance == null && g_Instance == null) {
			g_Instance = new Proxy();
		}
		return g_Instance;
	}

	private static Proxy g_Instance = null;
	private static SystemUpdateBase mBaseSystemUpdateInstance = null;

	public void testDownload() {
	}

	public void test() {
		UpdateTranslation.getInstance().doEvent(
				UpdateTranslation.State.STATE_IS_CONTINUE_DOWNLOAD);
	}
	
	public void test_startV5() {
		UpdateTranslation.getInstance().doEvent(
				UpdateTranslation.State.STATE_START_V5_SERVICE);
	}
}
