/*
 * Holds a fixed set of encoded package names, decoded once when the class loads, and checks them
 * against the installed packages or against one given name by exact string match.
 */
package com.qihoo.mkiller.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.mkiller.util.CryptoHelper;
import com.qihoo.mkiller.util.Qlog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class KungfuKiller {
	private static final boolean DEBUG = false;
	private static final String TAG = KungfuKiller.class.getSimpleName();

	/**
	 * Double-brace initialization: an anonymous HashSet subclass whose instance initializer adds
	 * each decoded name when the class is initialized.
	 */
	private static final HashSet KNOWN_KUNGFU_PACKAGES = new HashSet() {
		{
			add(CryptoHelper.b64decode("oVbmV0Lmlvemh1LmFuZHJvaWQuenls"));
			add(CryptoHelper.b64decode("lZY29tLmJhdHRlcnlpY29ubW9kLnp5bC5iYXR0ZXJ5"));
			add(CryptoHelper.b64decode("DoY29tLmN4amYuaG9zdHM="));
			add(CryptoHelper.b64decode("IdY29tLmtuaXVzdy5ncHNzZWFyY2g="));
			add(CryptoHelper.b64decode("yuY29tLmtuaXVzdy5yb3V0ZXI="));
			add(CryptoHelper.b64decode("DpY29tLmtuaXVzdy5waG9uZWxvYw=="));
		}
	};

	public static void extractFilesForFix(Context context) {
	}

	/**
	 * Returns the installed packages that are known Kungfu packages.
	 */
	public static ArrayList hasInfected(Context context) {
		// Collects PackageInfo objects, not name strings, so callers get the installed package
		// details.
		ArrayList set = new ArrayList();
		try {
			PackageManager pm = context.getPackageManager();
			// Names are looked up one at a time. A package that is not installed throws
			// NameNotFoundException and is skipped. Any other failure ends the loop, and whatever
			// was collected so far is returned.
			for (Iterator iter = KNOWN_KUNGFU_PACKAGES.iterator(); iter.hasNext();) {
				String pkgName = (String) iter.next();
				PackageInfo p;
				try {
					p = pm.getPackageInfo(pkgName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					// Not installed, check the next one.
					continue;
				}
				if (p != null) {
					set.add(p);
				}
			}
		} catch (Exception e) {
			Qlog.e(TAG, "", e);
		}
		return set;
	}

	public static boolean isKungfuPackage(String packageName) {
		return KNOWN_KUNGFU_PACKAGES.contains(packageName);
	}
}
