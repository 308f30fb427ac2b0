/*
 * Holds the description of an available update: download URL, version, checksums, target package,
 * description and size. One shared instance is loaded lazily from preferences. updateV5Info
 * overwrites its fields by parsing INI-style text made of bracketed sections and name=value lines.
 * The local path is built under external storage from the "path" entry and is rejected if it would
 * resolve outside that directory.
 */
package com.qihoo.mkiller.update;

import android.os.Environment;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class UpdateInfo {
    
    private static final String TAG = UpdateInfo.class.getSimpleName();
    private static final boolean DEBUG = false;
    
	public static final String MKILLER_START_ACTIVITY = "com.qihoo.mkiller.ui.index.AppEnterActivity";
	
    public String strVer;
    public String strUrl;
    public String strMd5;
    public String strDescription;
    public String strLocalPath;
    public String strPkgName;
    public String strFileSize;
    public String signatureMd5;
    /**
     * True only when the URL loaded by getInstance from preferences is non-empty; updateV5Info
     * does not change it.
     */
    public boolean bIsLocalInfo;
    
    private static UpdateInfo gUpdateInfo = null;

	/**
	 * On first use, reads each field from its gUpdateInfo_* preference key with "" as the default.
	 * Later calls return the same object.
	 */
	public static UpdateInfo getInstance() {
	    if (gUpdateInfo == null) {
	        gUpdateInfo = new UpdateInfo();
	        
	        gUpdateInfo.strUrl = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strUrl", "");
	        gUpdateInfo.strVer = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strVer", "");
	        gUpdateInfo.strMd5 = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strMd5", "");
	        gUpdateInfo.signatureMd5 = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_signatureMd5", "");
	        gUpdateInfo.strPkgName = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strPkgName", "");
	        gUpdateInfo.strDescription = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strDescription", "");
	        gUpdateInfo.strLocalPath = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strLocalPath", "");
	        gUpdateInfo.strFileSize = DefaultSharedPrefWrapper.get().getString("gUpdateInfo_strFileSize", "");
	        
	        if (!gUpdateInfo.strUrl.equals("")) {
	            gUpdateInfo.bIsLocalInfo = true;
	        }
	    }
	    
		return gUpdateInfo;
	}
	
	/**
	 * Returns "" instead of null when the section or the property is missing, so callers can call
	 * equals on the result.
	 */
	private String getPropStrFromMap(HashMap map, String key, String prop) {
        Properties p = (Properties) map.get(key);
        
        if (p == null) {
            return "";
        } else {
            String v = p.getProperty(prop);
            if (v == null) {
                return "";
            }
            
            return v;
        } 
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The added trailing
	 * separator stops a sibling such as /sdcard2 from matching the base /sdcard. Example: base
	 * /sdcard with name "../etc/x" gives /etc/x.apk, which does not start with /sdcard/, so the
	 * result is false.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
	    String basePath = baseDir.getCanonicalPath();
	    if (!basePath.endsWith(File.separator)) {
	        basePath = basePath + File.separator;
	    }
	    return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Parses in two passes: lines are first grouped into one Properties per section, then one
	 * section's entries fill the fields. Throws IOException when the resulting path escapes
	 * external storage. Fields assigned before that check keep their new values, while
	 * strLocalPath stays unchanged.
	 */
	public void updateV5Info(String V5InfoStr) throws IOException {
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(V5InfoStr.getBytes());
	    InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream, Charset.forName("UTF-8"));
	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        
        HashMap<String, Properties> sections = new HashMap<String, Properties>();
        String section = null;
        // Process each line in turn. We assume that the entry we
        // expect is of the form<prop_name>=<prop_value>.
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            String trimmed = line.trim();
            // Blank lines are skipped, as are lines that start with # or ; once trimmed.
            if (trimmed.length() == 0) {
                continue;
            }
            if (trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            // Only an unindented "[" line counts as a header. It must contain exactly one "]", at
            // its end. A header such as "[a]b" or "[a]]" clears the current section, so later
            // lines are dropped until a valid header appears.
            if (line.startsWith("[")) {
                if (!trimmed.endsWith("]") || trimmed.indexOf("]") != trimmed.length() - 1) {
                    section = null;
                    continue;
                }
                section = trimmed.substring(1, trimmed.length() - 1);
                continue;
            }
            // Lines before any valid header are ignored. Name and value are split at the first '='
            // and kept untrimmed, so "url = x" stores key "url " with value " x". A repeated key
            // in the same section keeps its last value.
            if (section != null) {
                int ix = line.indexOf('=');
                if (ix != -1) {
                    String propName = line.substring(0, ix);
                    String propVal = line.substring(ix + 1);
                    if (propName != null && propVal != null) {
                        Properties p = (Properties) sections.get(section);
                        if (p == null) {
                            p = new Properties();
                            sections.put(section, p);
                        }
                        p.setProperty(propName, propVal);
                    }
                }
            }
        }
        bufferedReader.close();
        
        // Only one section is used: whichever the HashMap iterator returns first, because the loop
        // ends with break.
        Iterator<String> e = sections.keySet().iterator();
        while (e.hasNext()) {
            String sec = e.next();
            strUrl = getPropStrFromMap(sections, sec, "url");
            strVer = getPropStrFromMap(sections, sec, "ver");
            strMd5 = getPropStrFromMap(sections, sec, "md5");
            signatureMd5 = getPropStrFromMap(sections, sec, "pkg_signature_md5");
            strPkgName = getPropStrFromMap(sections, sec, "path");
            strDescription = getPropStrFromMap(sections, sec, "description");
            if (strDescription.equals("")) {
                strDescription = "";
            }
            strFileSize = getPropStrFromMap(sections, sec, "size");
            
            File baseDir = Environment.getExternalStorageDirectory();
            if (!isInsideDir(baseDir, new File(baseDir, strPkgName + ".apk"))) {
                throw new IOException("invalid package path: " + strPkgName);
            }
            // Example: a path entry "app" gives <external storage>/app.apk.
            strLocalPath = baseDir + "/" + strPkgName + ".apk";
            
            break;
        }
	}
    
	public void setTestData() {
        strUrl = "http://dl.example/mkiller/20170113_1136/1.3.0.1044/MKiller_1.3.0.1044_1001_20170113.apk";
        strVer = "1.3.0.1043";
        strMd5 = "";
        signatureMd5 = "";
        strPkgName = "com.qihoo.mkiller";
        strDescription = "aaaabbbbcccc你好。。。xxx";
        strLocalPath = Environment.getExternalStorageDirectory() + "/" + strPkgName + ".apk";
        strFileSize = "123456789";
	}
}
