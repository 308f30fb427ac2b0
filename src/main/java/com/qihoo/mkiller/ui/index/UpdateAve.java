/*
 * Singleton that, when first created, loads two native libraries and then runs the database copy,
 * load and extraction steps. It also holds helpers that decide whether two directories hold the
 * same files by comparing per-file SHA-1 digests. getInstance stores the first caller's context in
 * a static field, which init then hands to copyAveDb. compareDir hashes each directory into a map
 * from name to digest and checks that each map contains the other.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;

import com.qihoo.mkiller.util.ByteConvertor;
import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UpdateAve {
	
	private static final String TAG = UpdateAve.class.getSimpleName();
    private static final boolean DEBUG = true;
    
    public static final String LIB_WRAPPER_PREFIX = "qvmwrapper";
    public static final String QVM_WRAPPER = "qvmwrapper-jni-1.0.4.1001";
    public static final String LIB_QVM = "aqvm-2.0.0.1006";
    public static final String LIB_AVM = "360avm-2.1.0.3041.1";
    public static final String LIB_CLOUDSCAN_PREFIX = "cloudscan";
    public static final String LIB_CLOUDSCAN = "cloudscan-jni-1.0.5.3007";
    public static final String PROC_FIXNAME = ":scan";
	
    private static Context mContext;
    private static UpdateAve singleton;

    private UpdateAve() {
    	init();
    }

	/**
	 * Lazily builds the instance. Only the first call's context is stored; later calls return the
	 * same object whatever context they pass.
	 */
	public static UpdateAve getInstance(Context context) {
		if (singleton == null) {
			// mContext must be set before the constructor runs, because init passes it to
			// copyAveDb.
			mContext = context;
			singleton = new UpdateAve();
		}
		return singleton;
	}
	
	private void init() {
	    // System.loadLibrary resolves each name to the platform's lib<name>.so. A library that
	    // cannot be found throws UnsatisfiedLinkError out of the constructor.
	    System.loadLibrary(QVM_WRAPPER);
        System.loadLibrary(LIB_CLOUDSCAN);
        copyAveDb(mContext);
        load();
        extractDb();
	}
	
	public static void copyAveDb(Context context) {
	}
	
	private void load() {
	}
	
	private void extractDb() {
	}
	
	public void getUsingAveVersion() {
	}
	
	public void _testUpdateDelta() {
	}
	
	public void _testUpdateFull() {
	}

	public void testGetVersion() {
	}
	
	private void patch() {
	}
	
	private void updateFullLow() {
		
	}
	
	private void updateFullHigh() {
		
	}

	

    /**
     * True only when both directories hold the same set of file names with equal digests. For
     * example, a file present only in dst fails the first contains check.
     */
    private boolean compareDir(String src, String dst) throws IOException, NoSuchAlgorithmException {
        Qlog.t(TAG, "UpdateAve compareDir src=" + src + " dst=" + dst);
        
        final Map<String, String> map1 = getDirDigest(src);
        final Map<String, String> map2 = getDirDigest(dst);
    
        return contains(map1, map2) && contains(map2, map1);
    }
    
    /**
     * Returns true when every key of map2 is also in map1 with an equal digest. Keys found only in
     * map1 are ignored, which is why compareDir calls this in both directions.
     */
    private boolean contains(Map<String, String> map1, Map<String, String> map2) {
        Set<String> keys = map2.keySet();
        for (String key : keys) {
            if (!map1.containsKey(key)) {
                return false;
            } else {
                if ( !map2.get(key).equals(map1.get(key))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * path must name a listable directory. Only its direct entries are hashed, and each is keyed
     * by its bare file name.
     */
    private Map<String, String> getDirDigest(String path) throws IOException, NoSuchAlgorithmException {
        Qlog.t(TAG, "UpdateAve getDirDigest dir=" + path);
        
        Map<String, String> ret = new HashMap<String, String>();
        
        File file = new File(path);
        File[] files = file.listFiles();
        String sha1;
        for (File f : files) {
            sha1 = getSha1(f);
            ret.put(f.getName(), sha1);
        }        
        
        return ret;
    }

    /**
     * Feeds the file in chunks of up to 8192 bytes into a SHA1 digest and returns the digest as
     * text from ByteConvertor.toHex. The stream is closed in finally even if the algorithm lookup
     * or a read fails.
     */
    private String getSha1(File file) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(file);
        byte[] bytes = new byte[8192];
        int size;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            while ((size = is.read(bytes)) != -1) 
                mDigest.update(bytes, 0, size);
            return ByteConvertor.toHex(mDigest.digest());
        } finally {
            is.close();
        }
    }
    
    private static final String LOW_PKG = "1.5.3.1.pck";
    private static final String HIGH_PKG = "1.5.4.1.pck";
    private static final String PKG_PATCH = LOW_PKG.substring(0, LOW_PKG.lastIndexOf(".")) + "_" + HIGH_PKG.substring(0, HIGH_PKG.lastIndexOf(".")) + ".upt";

    private static final String LOW_DIR = "1.5.3.1";
    private static final String HIGH_DIR = "1.5.4.1";
}
