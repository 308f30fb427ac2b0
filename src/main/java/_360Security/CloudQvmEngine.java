/*
 * Turns a QVMFeature object and per-thread NetQuery clients into a cloud scan engine. init hands
 * the path of a bundled native library to the QVMFeature and sets state 1 when that returns 0.
 * preScan builds a feature block for one result, and scan sends a whole list of results to the
 * cloud, then copies the returned levels and extra info back onto results with the same path.
 * state is shared across threads: 1 ready, 2 querying, 3 stopped until reset, and 0 after uninit.
 * Three failed queries in a row make scan refuse work until reset or init clears the counter.
 */
package _360Security;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.QueryItem;
import com.qihoo.security.engine.qvm.QVMFeature;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.file.FileType;
import com.qihoo360.common.net.NetworkUtil;
import com.qihoo360.common.parser.JSONUtils;
import com.qihoo360.common.utils.HexUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class CloudQvmEngine implements IEngineBase {
    private static final String TAG = CloudQvmEngine.class.getSimpleName();
    private final Context context;
    /**
     * Options from setOption are kept here so that every NetQuery that getQuery creates later
     * receives them; setOption does not update queries that already exist.
     */
    private final HashMap options = new HashMap();
    /**
     * One NetQuery per thread id, so scan calls on different threads each use their own; stop and
     * uninit empty the map through cancelQueries.
     */
    private final ConcurrentHashMap queries = new ConcurrentHashMap();
    private final QVMFeature qvm;
    /**
     * Counts consecutive failed cloud queries; a successful query, reset or init sets it back to
     * 0.
     */
    private final AtomicInteger failureCount;
    private int timeoutMs;
    /**
     * Volatile because stop, scan and getState run on different threads; the moves to 2 and back
     * are made under the object lock, so they cannot overwrite a 3 set by stop.
     */
    private volatile int state;

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public int preload(int type) {
        return 0;
    }

    @Override
    public int unload(int type) {
        return 0;
    }

    public CloudQvmEngine(Context context) {
        this.qvm = new QVMFeature();
        this.failureCount = new AtomicInteger(0);
        this.timeoutMs = 3000;
        this.state = 0;
        this.context = context;
    }

    private String getNativeLibraryPath() {
        // System.mapLibraryName adds the platform's library prefix and suffix; null is returned
        // when the file is absent, and init passes that null on.
        File libFile = new File(this.context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName("aqvm-2.0.0.1006"));
        return libFile.exists()?libFile.getAbsolutePath():null;
    }

    @Override
    public int init(int type) {
        this.failureCount.set(0);
        String libPath = this.getNativeLibraryPath();
        int ret = this.qvm.a(libPath);
        // A nonzero code is logged with the path and returned, and state stays unchanged, so scan
        // keeps answering with its not-initialized code.
        if(ret != 0) {
            String message = String.format(Locale.US, "Create failed,root=%s,err=%d",new Object[]{libPath, Integer.valueOf(ret)});
            Log.e(TAG, message);
        } else {
            this.state = 1;
            ret = 0;
        }
        return ret;
    }

    @Override
    public int uninit(int type) {
        this.qvm.a();
        this.cancelQueries();
        this.state = 0;
        return 0;
    }

    @Override
    public int reset(int type) {
        // Only a stopped engine goes back to ready; an uninitialized one stays at 0, so reset
        // cannot stand in for init.
        if(this.state == 3) {
            this.state = 1;
        }

        this.failureCount.set(0);
        return 0;
    }

    @Override
    public int setOption(int type, String key, String value) {
        this.options.put(key, value);
        // Key "1000" also sets the query timeout; the value is still stored under that key and
        // passed to new queries like any other option.
        if("1000".equals(key) && value != null) {
            this.applyTimeout(value);
        }

        return 0;
    }

    private void applyTimeout(String value) {
        try {
            // Only positive integers replace the timeout: "5000" gives 5000 ms, while "0", "-1" or
            // "abc" keep the previous value (3000 at start).
            int timeout = Integer.valueOf(value).intValue();
            if(timeout > 0) {
                this.timeoutMs = timeout;
            }
        } catch (NumberFormatException ignored) {
        }

    }

    private int scanQvm(ScanResult result) {
        // A result without qvmInfo has nowhere to hold the feature data, so it is rejected with
        // -2147024809.
        if(result.fileInfo.qvmInfo == null) {
            return -2147024809;
        } else {
            result.fileInfo.qvmInfo.boleVersion = this.qvm.b();
            result.fileInfo.qvmInfo.bole = this.qvm.a(result.fileInfo.filePath, 0);
            // Feature data that is null or shorter than 100 bytes counts as a failed extraction
            // and returns -2147467259; otherwise the method returns 1.
            if(result.fileInfo.qvmInfo.bole != null && result.fileInfo.qvmInfo.bole.length >= 100) {
                if(FileType.getType(result.fileInfo.filePath) == 1) {
                    this.attachMfsHash(result.fileInfo);
                }

                return 1;
            } else {
                return -2147467259;
            }
        }
    }

    @Override
    public int preScan(int type, ScanResult result) {
        // State 9 is set before the extraction, so it holds even when scanQvm fails.
        result.state = 9;
        return this.scanQvm(result);
    }

    @Override
    public void cleanup(ScanResult result) {
    }

    private synchronized NetQuery getQuery(long threadId) {
        // After stop, no query is created or handed out; scan treats the null as a stopped engine
        // and returns 1.
        if(this.state == 3) {
            return null;
        } else {
            NetQuery query = (NetQuery)this.queries.get(Long.valueOf(threadId));
            if(query == null) {
                // Options are copied only here, when the thread's query is first built, together
                // with the timeout in force at that moment.
                query = new NetQuery(this.context, this.timeoutMs);
                Iterator iterator = this.options.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    query.SetOption((String)entry.getKey(), (String)entry.getValue());
                }

                this.queries.put(Long.valueOf(threadId), query);
            }

            return query;
        }
    }

    private synchronized void cancelQueries() {
        Iterator iterator = this.queries.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            NetQuery query = (NetQuery)entry.getValue();
            // Each query is cancelled, destroyed and removed, so the next getQuery on that thread
            // builds a fresh one.
            query.Cancel();
            query.Destroy();
            iterator.remove();
        }

    }

    @Override
    public int scan(int type, List results) { 
        switch(this.state) {
            case 1:
            case 2:
                    
                // An empty list is rejected with -2147024809; after three failed queries the
                // engine returns -2147467260 without contacting the network.
                if(results.isEmpty()) {
                    return -2147024809;
                } else if(this.failureCount.get() >= 3) {  
                    return -2147467260;
                } else {
                    NetQuery query = this.getQuery(Thread.currentThread().getId());
                    if(query == null) {
                        return 1;
                    }

                    // Checked again under the lock because stop may have run after getQuery; stop
                    // holds the same lock, so state cannot go from 3 back to 2.
                    synchronized (this) {
                        if(this.state == 3) {
                            return 1;
                        }
                        this.state = 2;
                    }
                    // Option "9" is refreshed on every call with the current connection type,
                    // unlike the options copied once when the query was created.
                    query.SetOption("9", 
                            String.valueOf(NetworkUtil.getConnectionType(this.context)));
                    QueryItem[] items = new QueryItem[results.size()];
                    int index = 0;
                    for (ScanResult result : (List<ScanResult>) results) {
                        // Each result is sent as a new FileInfo built from its package, path, type
                        // and qvmInfo, so the cloud answer lands on these copies and is matched
                        // back by path afterwards.
                        FileInfo info = new FileInfo(result.fileInfo.sourcePkg, result.fileInfo.filePath, result.fileInfo.fileType, result.fileInfo.qvmInfo);
                        items[index++] = new QueryItem(info, 1, 0L);
                    }
                    
                    System.currentTimeMillis();
                    // A non-negative return from Query counts as success; applyQueryResult then
                    // reads each item's fileInfo for the answer.
                    if(query.Query(items, this.timeoutMs) >= 0) {
                        this.failureCount.set(0);
                        for (QueryItem item : items) {
                            // A stop during merging ends it early; results already merged keep
                            // their new values and 0 is still returned.
                            if(this.state == 3) {
                                break;
                            }

                            this.applyQueryResult(item, results);
                        }

                        synchronized (this) {
                            // Only a running scan returns to 1; a 3 set by stop in the meantime is
                            // kept.
                            if(this.state != 3) {
                                this.state = 1;
                            }
                        }
                        return 0;
                    }

                    // The atomic counter gathers failures across calls and threads; the third
                    // failure in a row makes later scans return -2147467260.
                    this.failureCount.incrementAndGet();
                    synchronized (this) {
                        if(this.state != 3) {
                            this.state = 1;
                        }
                    }
                    return -2147467259;
                }
            case 3:
                return 1;
            default:
                // State 0, before init or after uninit, gets -2147418113.
                return -2147418113;
        }
    }

    private void mergeExtInfo(FileInfo info, ExtIniBundle extIniBundle) {
        if (extIniBundle != null) {
            // With no info present, the bundle object itself is attached; otherwise its items and
            // rules are appended to the existing vectors, so repeated matches add entries instead
            // of replacing them.
            if (info.extIniInfo == null) {
                info.extIniInfo = extIniBundle;
            } else {
            	 Vector<ExtIniItem> vector = extIniBundle.items();
            	 for (ExtIniItem item : vector) {
            		 info.extIniInfo.items().add(item);
				}
            	 Vector<ExtIniRule> rulevector = extIniBundle.rules();
            	 for (ExtIniRule rule : rulevector) {
					info.extIniInfo.rules().add(rule);
				}
            }
        }
    }

    /**
     * 把云查询结果应用到路径相同的扫描结果上
     * @param item 查询附带的信息体 {@link QueryItem}
     * @param results 扫描结果集合
     */
    private void applyQueryResult(QueryItem item, List results) {
        // The whole list is walked, so each result whose path equals the item's is updated; extra
        // info is merged before the level check, even for results the check then skips.
        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            ScanResult result = (ScanResult)iterator.next();
            // This merge runs only for the result whose path matches the item.
            if (item.fileInfo.filePath.equals(result.fileInfo.filePath)) {
                mergeExtInfo(result.fileInfo, item.fileInfo.extIniInfo);
                // Level bands set riskClass: 70–79 → 800, 60–69 → 700, 50–59 → 100, and each band
                // also takes level, exLevel and trojanName; e.g. level 65 gives riskClass 700.
                if (item.fileInfo.level >= 70 && item.fileInfo.level <= 79) {
                    result.riskClass = 800;
                    result.fileInfo.level = item.fileInfo.level;
                    result.fileInfo.exLevel = item.fileInfo.exLevel;
                    result.fileInfo.trojanName = item.fileInfo.trojanName;
                } 
                else {
                    if (item.fileInfo.level >= 60 && item.fileInfo.level <= 69) {
                        result.riskClass = 700;
                        result.fileInfo.level = item.fileInfo.level;
                        result.fileInfo.exLevel = item.fileInfo.exLevel;
                        result.fileInfo.trojanName = item.fileInfo.trojanName;
                    } else {
                        if (item.fileInfo.level >= 50 && item.fileInfo.level <= 59) {
                            result.riskClass = 100;
                            result.fileInfo.level = item.fileInfo.level;
                            result.fileInfo.exLevel = item.fileInfo.exLevel;
                            result.fileInfo.trojanName = item.fileInfo.trojanName;
                        } else if (item.fileInfo.level >= 30 && item.fileInfo.level <= 49 || result.riskClass != 1) {
                            continue;
                        } else {
                            result.riskClass = 0;
                            result.fileInfo.level = item.fileInfo.level;
                        }
                    }
                }
                // Reached only by results that took a level from the cloud; skipped results keep
                // their ruleid.
                result.ruleid = 83886080;
            }
        }

    }

    private boolean attachMfsHash(FileInfo info) {
        boolean attached = false;
        int length = info.filePath.length();
        // Only paths longer than four characters that end in ".apk", in any case, are hashed;
        // "x.APK" qualifies, while ".apk" alone does not.
        if(length > 4 && ".apk".equalsIgnoreCase(info.filePath.substring(length - 4))) {
            byte[] hash = NetQuery.GetMfsha1(info.filePath);
            if(hash != null && hash.length >= 20) {
                if(info.qvmInfo != null) {
                    try {
                        info.qvmInfo.extension = JSONUtils.append(info.qvmInfo.extension, "mfs", HexUtils.bytes2HexStr(hash));
                    } catch (JSONException ignored) {
                    }
                }

                // true means a hash of at least 20 bytes was read, even when qvmInfo is null or
                // the JSON append threw and nothing was stored.
                attached = true;
            }
        }

        return attached;
    }

    @Override
    public int finish(int type) {
        // finish, backup and process all report -2147467263; this engine does only the pre-scan
        // and the cloud query.
        return -2147467263;
    }

    @Override
    public int backup(int type, ScanResult result, IRestoreManager manager) {
        return -2147467263;
    }

    @Override
    public int process(int type, ScanResult result) {
        return -2147467263;
    }

    @Override
    public int getState(int type) {
        return this.state;
    }

    @Override
    public synchronized int stop(int type) {
        // Setting 3 under the lock before cancelling lets a running scan see the stop at its next
        // state check, and it stops getQuery from handing out queries.
        this.state = 3;
        this.cancelQueries();
        return 0;
    }

    @Override
    public String getName(int type) {
        return "CloudQVM";
    }

    @Override
    public String getGlobalStatistics(String key) {
        return null;
    }

    @Override
    public IBinder createSingleSubEngine(int type) {
        return null;
    }

    @Override
    public int update(int type, int flags, String path) {
        return 0;
    }
}
