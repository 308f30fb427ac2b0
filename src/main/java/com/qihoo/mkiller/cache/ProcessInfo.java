/*
 * Holds one cached app record keyed by uid: package data, a SHA-1 of the package file and a scan
 * level, each filled in lazily. calcSha1 and cloud do the slow work, and getSha1 and getLevel
 * decide whether to run it inline or on a new thread. All four methods are synchronized on the
 * instance. A thread started from a getter therefore waits until that getter returns, and the
 * getter hands back the value it held before the work ran.
 */
package com.qihoo.mkiller.cache;

import com.qihoo.mkiller.engine.FileScanner;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class ProcessInfo {
    private static final String TAG = ProcessInfo.class.getSimpleName();

    /**
     * -1 and empty strings mark unknown values; the getters and the cache treat an empty sha1 or a
     * level of -1 as not yet computed.
     */
    public int uid = -1;
    public String packageName = "";
    public String sha1 = "";
    public String packagePath = "";
    public String strMfsha1 = "";

    public int iLevel = -1;
    public int iCloudLevel = -1;
    public long lastUpdateTime = 0;
    public long cloudTime = 0;
    public long sha1Time = 0;

    public ProcessInfo(int uid, String packageName, String sha1) {
        this.uid = uid;
        this.packageName = packageName;
        this.sha1 = sha1;
    }
    
    public ProcessInfo() {
    }

    synchronized public void calcSha1() {
    	if (this.sha1.length() <= 0) {
    		// Set before hashing, so it records the attempt even when hashing fails and sha1 stays
    		// empty.
    		this.sha1Time = System.currentTimeMillis();
    		File file = new File(this.packagePath);
    		try {
				this.sha1 = Utils.getSha1(file);
			} catch (NoSuchAlgorithmException e) {
				Qlog.e(TAG, "", e);
			} catch (IOException e) {
				Qlog.e(TAG, "", e);
			}
    	}
    }
    synchronized public String getSha1(boolean async) {
        
        if (this.sha1.length() <= 0) {
        	if (async) {
        		new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	calcSha1();
                    }
                }).start();        		
        	} else {
        		calcSha1();
        	}
        }
        
        return this.sha1;
    }

    final synchronized void cloud() {
        if (this.iLevel == -1)
            this.cloudTime = 0;

        // cloudTime marks the start of the scan; if scanEx throws, both levels keep their old
        // values.
        this.cloudTime = System.currentTimeMillis();
		try {
			this.iCloudLevel = this.iLevel = FileScanner.scanEx(this.packagePath);
		} catch (Exception e) {
			Qlog.e(TAG, "", e);
		}
    }

    synchronized public int getLevel(boolean async) {
        // unknown levels and levels 30 and 40 are always scanned again
        boolean bCloud = this.iLevel == -1 || this.iLevel == 30 || this.iLevel == 40 || this.iCloudLevel == -1;
        if (bCloud) {
        	if (async) {
        		 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         cloud();
                     }
                 }).start();
        	} else {
        		cloud();
        	}           
        }
        return this.iLevel;
    }
}
