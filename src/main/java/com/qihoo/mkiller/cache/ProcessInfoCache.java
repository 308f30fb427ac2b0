/*
 * Keeps a process-wide map from uid to ProcessInfo, built on a background thread from the SQLite
 * cache and the installed package list, and written back through ProcessCacheDBManger. Lookups by
 * uid or package name read the map under the ProcessInfoCache class lock. For apps not yet cached
 * they fetch package data from PackageManager, and they start SHA-1 and level work on the entry
 * they return. The map stays null until the updateAll thread has run, and until then the uid
 * lookups return null or -1.
 */
package com.qihoo.mkiller.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.mkiller.cache.db.ProcessCacheDBManger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProcessInfoCache {
    protected static final boolean DEBUG = false;
    /**
     * Static and shared by all instances; keys are autoboxed Integer uids. It is read and written
     * under the ProcessInfoCache class lock.
     */
    static HashMap m_hashMap = null;
    private static ProcessInfoCache mInstance = null;
    private static ProcessCacheDBManger mDBManger = null;
    Context m_ctx = null;

    public ProcessInfoCache(Context ctx) {
        m_ctx = ctx;
        // Once the map exists, new instances skip loading and share the static map and manager.
        if (m_hashMap == null && ctx != null) {
            mDBManger = new ProcessCacheDBManger(ctx);
            updateAll();
        }
    }
    
    public static synchronized ProcessInfoCache getInstance(Context context){

        if(mInstance == null && context != null)
        {    
            mInstance = new ProcessInfoCache(context);
        }
        return mInstance;
    }
    
    public int updateAll() {
        new Thread(new Runnable() {
            boolean bUpdate = false;
            @Override
            public void run() {
                // Load, merge and write run as one step under the class lock, so lookups that lock
                // on the class never see a half-merged map.
                synchronized (ProcessInfoCache.class) {
                if (m_hashMap == null) {
                    m_hashMap = new HashMap();
                    loadDB();
                    if (!m_hashMap.isEmpty()) {
                        bUpdate = true;
                    }
                }
                
                List<PackageInfo> packages = m_ctx.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    if (packageInfo.applicationInfo == null)
                        continue;
                    int uid = packageInfo.applicationInfo.uid;
                    ProcessInfo procInfo = (ProcessInfo) m_hashMap.get(uid);
                    if (procInfo != null) {
                        // An app updated since its row was stored gets its hash and level cleared
                        // so they are recomputed; for example, a stored time of 1000 and a package
                        // time of 2000 reset the entry, while equal times leave it alone.
                        if (procInfo.lastUpdateTime < packageInfo.lastUpdateTime) {
                            procInfo.sha1 = "";
                            procInfo.iLevel = -1;
                            procInfo.strMfsha1 = "";
                            procInfo.packageName = packageInfo.packageName;
                            procInfo.packagePath = packageInfo.applicationInfo.publicSourceDir;
                            procInfo.lastUpdateTime = packageInfo.lastUpdateTime;

                            bUpdate = true;
                        }
                    } else {
                        // Packages that share a uid fold into one entry: the first one seen
                        // creates it, and a later one replaces its data only when its update time
                        // is newer.
                        procInfo = new ProcessInfo(uid, packageInfo.packageName, "");
                        procInfo.packagePath = packageInfo.applicationInfo.publicSourceDir;
                        procInfo.lastUpdateTime = packageInfo.lastUpdateTime;
                        
                        m_hashMap.put(uid, procInfo);
                        bUpdate = true;
                    }
                }
                if (bUpdate) {
                    updateDB();
                }
                }
            }
        }).start();
        // Returns before the thread runs, so the value carries no result.
        return -1;
    }

    public void close() {
        if (mDBManger != null) {
            updateDB();
            mDBManger.closeDB();
        }
    }

    /**
     * Must run with m_hashMap created and mDBManger set; a later row with the same uid replaces an
     * earlier one in the map.
     */
    public void loadDB(){
        List<ProcessInfo> mProcessInfos = mDBManger.query();
        for(ProcessInfo processInfo : mProcessInfos){
            m_hashMap.put(processInfo.uid, processInfo);
        }
    }

    public void updateDB(){
        if(mDBManger == null){
            mDBManger = new ProcessCacheDBManger(m_ctx);            
        }
               
        ArrayList<ProcessInfo> mProcessInfos;
        synchronized (ProcessInfoCache.class) {
            if (m_hashMap == null) {
                return;
            }
            // Copies the values under the lock and writes them outside it, so database work does
            // not hold up lookups.
            mProcessInfos = new ArrayList<ProcessInfo>(m_hashMap.values());
        }
        mDBManger.add(mProcessInfos);
    }
    
    public ProcessInfo addProcessInfo(PackageInfo packageInfo,boolean async) {
        int uid = packageInfo.applicationInfo.uid;
        // Builds a fresh entry that replaces any cached one for the uid; it reaches the database
        // only on the next updateDB.
        ProcessInfo procInfo = new ProcessInfo(uid, packageInfo.packageName, "");
        procInfo.packagePath = packageInfo.applicationInfo.publicSourceDir;
        procInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        // With async true, both calls start threads and return at once, so the entry enters the
        // map with sha1 empty and iLevel -1 until those threads finish.
        procInfo.getSha1(async);
        procInfo.getLevel(async);
        synchronized (ProcessInfoCache.class) {
            m_hashMap.put(uid, procInfo);
        }
        return procInfo;
    }

    private ProcessInfo getProcessInfoWithSha1(int uid,boolean async) {
        try {
            PackageManager pm = m_ctx.getPackageManager();
            String[] ss = pm.getPackagesForUid(uid);
            // Uses the first package name for the uid; any exception, including one from an
            // unknown uid or package, yields null.
            if (0 < ss.length) {
                PackageInfo packageInfo = pm.getPackageInfo(ss[0], 0);
                return addProcessInfo(packageInfo,async);
            }
        } catch (Exception e) {
        }

        return null;
    }

    public ProcessInfo getProcessInfoFromUid(int uid,boolean async) {
        ProcessInfo procInfo;
        synchronized (ProcessInfoCache.class) {
            if (m_hashMap == null) {
                return null;
            }
            procInfo = (ProcessInfo) m_hashMap.get(uid);
        }
        // Uids below 10000, the first Android application uid, are never looked up; for example,
        // an uncached uid 1000 returns null while an uncached 10050 is resolved through
        // PackageManager.
        if (procInfo == null && uid >= 10000) {
            procInfo = getProcessInfoWithSha1(uid,async);
        } else if (procInfo != null) {
            if (procInfo.sha1.length()<= 0) {
                procInfo.getSha1(async);
            }

            // Only a level of -1 triggers a scan here, so the rescan of levels 30 and 40 inside
            // getLevel happens only when one of the two levels is also -1.
            if(procInfo.iLevel == -1 || procInfo.iCloudLevel == -1)
            {
            	procInfo.getLevel(async);
            }
        }

        return procInfo;
    }

    public int getLevelFromUid(int uid) {
        ProcessInfo procInfo;
        synchronized (ProcessInfoCache.class) {
            if (m_hashMap == null) {
                return -1;
            }
            procInfo = (ProcessInfo) m_hashMap.get(uid);
        }

        // Reads the cached level only and starts no hashing or scanning.
        return procInfo != null ? procInfo.iLevel : -1;
    }

    public ProcessInfo getProcessInfoFromPackageName(String pkgName,boolean async) {
        PackageManager pm = m_ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        ProcessInfo procInfo = null;
        try {
            // Resolves the uid from the package name; an unknown name prints the stack trace and
            // returns null.
            applicationInfo = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
            procInfo = getProcessInfoFromUid(applicationInfo.uid, async);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return procInfo;
    }

    public int updateProcessInfoWithUid(int uid) {
        // Always rebuilds the entry from PackageManager with background work; 0 means an entry was
        // built, -1 that the uid could not be resolved.
        return getProcessInfoWithSha1(uid,true) != null ? 0 : -1;
    }

    private String getCurrentTime(){    
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    	String str = formatter.format(curDate);
    	return str;
    }

	private Map getProcInfo(int uid,boolean async) {
    	// The uid must resolve to an entry, because its fields are read directly.
    	ProcessInfo procInfo = getProcessInfoFromUid(uid,async);
    	
    	Map map =new HashMap();
    	map.put("uid", procInfo.uid);
    	map.put("packageName", procInfo.packageName);
    	map.put("packagePath", procInfo.packagePath);
    	map.put("sha1", procInfo.sha1);
        map.put("level", procInfo.iLevel);
        map.put("iCloudLevel", procInfo.iCloudLevel);
    	map.put("screen", "on");
        return map;
    }
    
    public String getDownLoadProcInfo(int uid,String downUrl)
    {
    	// Synchronous lookup, so the hash and level are computed before the JSON is built.
    	Map map = getProcInfo(uid,false);
        map.put("url", downUrl);        
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
    
    public String getUrlGrefInfo(int uid) {
        // Asynchronous lookup, so a newly added entry may report an empty sha1 and a level of -1.
        Map map = getProcInfo(uid,true);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
