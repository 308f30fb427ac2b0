/*
 * Runs a cloud scan in two passes. preScan pulls a dex feature from an APK's classes dex through
 * QVMFeature and adds a file hash to the record's qvmInfo. scan then puts every ScanResult into
 * QueryItem objects, sends them all in one NetQuery.Query call, and writes each returned level
 * back as a risk class. init must succeed first, because it is the only place netQuery is created;
 * until then preScan, setOption and scan return error codes. The volatile state field is shared by
 * scan and stop, so a stop made on another thread is seen inside scan's result loop.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.ClassesDexInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.QueryItem;
import com.qihoo.security.engine.qvm.QVMFeature;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.net.NetworkUtil;
import com.qihoo360.common.utils.HexUtil;
import com.qihoo360.common.utils.NativeLoader;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 *
 * QVM 云查引擎
 * preScan 时在本地提取 dex 特征并附加 mfs 哈希，
 * scan 时使用 netQuery 对文件进行云端查询，并根据返回的等级设置扫描结果的风险类别
 * */
public class CloudQvmEngine implements IEngineBase{
    private static final String TAG = CloudQvmEngine.class.getSimpleName();
    private final Context context;
    //扫描线程状态码
    private volatile int state = 0;
    //qvm特征提取类 对传入的文件提取特征
    private final QVMFeature qvmFeature = new QVMFeature();
    /**
     * Set only by init and cleared by uninit; every method that uses it checks for null first, so
     * null here means the engine cannot query.
     */
    private NetQuery netQuery = null;

    public CloudQvmEngine(Context context1){
        this.context = context1;
    }

    //该处不进行实现
    @Override
    public IBinder asBinder() {
        return null;
    }

    //该处不进行实现
    @Override
    public int preload(int flags) {
        return 0;
    }

    /**
     * 初始化引擎函数
     * 加载 QVM 库，成功后创建云查询对象并将状态置为 1
     * @param flags
     * @return
     */
    @Override
    public int init(int flags) {
        int ret;
        //获取库路径
        String model = NativeLoader.getLibraryPath(context, "aqvm-2.0.1003");
        // A nonzero return from create is passed straight back and leaves netQuery null and state
        // unchanged, so a later scan in state 0 returns the default error code.
        ret = qvmFeature.create(model);
        if (ret != 0) {
            //qvm格式化输出
            String desc = String.format(Locale.US, "Create failed,root=%s,err=%d", model, ret);
            Log.e(TAG, desc);
        } else {
            //使用云端查询
            netQuery = new NetQuery(context);
            // State 1 marks the engine ready, which scan requires before it will build and send a
            // query.
            state = 1;
            ret = 0;
        }
        return ret;
    }

    @Override
    public int uninit(int flags) {
        // Only the query object is dropped; state keeps its value, so a later scan in state 1 or 2
        // returns an error because netQuery is null.
        netQuery = null;
        return 0;
    }

    /**
     * 重置引擎状态
     * 状态为 3（停止中）时 重置为 1
     * @param flags
     * @return
     */
    @Override
    public int reset(int flags) {
        // Any other state is left as it is and 0 is still returned, even when init never ran.
        if (state == 3) {
            state = 1;
        }
        return 0;
    }

    /**
     * 设置扫描项 交给 netQuery 处理
     * @param flags
     * @param option
     * @param value
     * @return
     */
    @Override
    public int setOption(int flags, String option, String value) {
        int ret;
        if (netQuery != null) {
            netQuery.SetOption(option, value);
            ret = 0;
        } else {
            // Without netQuery the option is dropped rather than kept for later, and this error
            // code is returned.
            ret = -2147467259;
        }
        return ret;

    }


    /**
     * 扫描预处理函数
     * 提取 dex 特征并写入 qvmInfo
     * @param flags
     * @param scanResult
     * @return int
     */
    @Override
    public int preScan(int flags, ScanResult scanResult) {
        // The result state is set to 9 before any check, so it is marked even on the error paths;
        // 1 is returned both after extraction and when apkInfo is null.
        int ret = 1;
        //设置扫描状态
        scanResult.state = 9;
        if (netQuery == null) {
            ret = -2147024809;
        } else if (scanResult.fileInfo.apkInfo == null) {
            ret = 1;
        } else {
            ClassesDexInfo dexInfo = scanResult.fileInfo.apkInfo.openClassesDex();
            // The dex must be reachable on disk or in memory; an empty path together with a zero
            // pointer leaves nothing to extract from.
            if (TextUtils.isEmpty(dexInfo.filePath) && 0 == dexInfo.memoryPtr) {
                ret = -2147467259;
            } else {
                // Without a qvmInfo to hold the feature, extraction and hashing are skipped, but
                // the method still returns 1.
                if (scanResult.fileInfo.qvmInfo != null) {
                    // The version from getBoleVersion is stored next to the feature, and scan
                    // later passes this whole qvmInfo into the query item.
                    scanResult.fileInfo.qvmInfo.boleVersion = qvmFeature.getBoleVersion();
                    // dex在内存，从内存提取特征
                    if(dexInfo.memoryPtr != 0) {
                        // Memory takes priority: when both a pointer and a path are present,
                        // memoryPtr and memorySize are used and dexInfo.filePath is ignored.
                        scanResult.fileInfo.qvmInfo.bole = qvmFeature.extractBoleFromMemory(scanResult.fileInfo.filePath, dexInfo.memoryPtr, dexInfo.memorySize);
                    } else {
                        //if not in memory ask dex in disk,
                        scanResult.fileInfo.qvmInfo.bole = qvmFeature.extractBoleFromFile(scanResult.fileInfo.filePath, dexInfo.filePath);
                    }
                    // Runs after the feature is stored; its boolean result is not checked, so a
                    // file without a usable hash is still sent with its feature.
                    attachMfsHash(scanResult.fileInfo);
                }
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * 实际进行扫描的函数
     * @param flags
     * @param results list<ScanResult> results由scan调用处传入 引用
     * @return int
     */
    @Override
    public int scan(int flags, List results) {
        int ret = 0;
        // State 2 is accepted as well as 1, so a call that arrives while another query is marked
        // in progress still runs, and both set state back to 1 when done unless stopped.
        switch (state) {
            case 1:
            case 2:
                // netQuery不存在 或者 查询列表为空 返回参数错误
                if (netQuery == null || results.isEmpty()) {
                    // An empty list or a missing netQuery gives this code and leaves state
                    // unchanged; a null list would throw at isEmpty instead.
                    ret = -2147024809;
                } else {
                    // State 2 marks a query in progress until one of the branches below sets it
                    // back to 1; a stop that came first is kept.
                    if (state == 3) {
                        ret = 1;
                        break;
                    }
                    state = 2;
                    netQuery.SetOption("9", NetworkUtil.getConnectionType(context));
                    // There is one query item per result, in list order; every element must be a
                    // ScanResult, or the loop's cast throws ClassCastException.
                    QueryItem[] query_list = new QueryItem[results.size()];
                    int t = 0;
                    FileInfo fileInfo;
                    //循环添加查询项
                    for (ScanResult result : (List<ScanResult>) results) {
                        // Only path, type and qvmInfo go into a new FileInfo; answers are matched
                        // back to the original results by filePath in applyQueryResults, not by
                        // position.
                        fileInfo = new FileInfo(result.fileInfo.filePath, result.fileInfo.fileType, result.fileInfo.qvmInfo);
                        query_list[t] = new QueryItem(fileInfo, 1, 0L);
                        t++;
                    }
                    //云端查询，返回值<0表示查询出错
                    ret = netQuery.Query(query_list, 5000);
                    // On a negative Query result no item is applied, and the fixed error code
                    // below replaces the query's own code.
                    if (ret >= 0) {
                        //循环处理查询到的结果
                        for (QueryItem query : query_list) {
                            // Checked before each item, so a stop from another thread, which sets
                            // state 3 and cancels netQuery, halts applying further answers.
                            if (state == 3) {
                                break;
                            }
                            applyQueryResults(query, results);
                        }
                        // A stop that broke the loop keeps state 3 until reset.
                        if (state != 3) {
                            state = 1;
                        }
                        ret = 0;
                    } else {
                        if (state != 3) {
                            state = 1;
                        }
                        ret = -2147467259;
                    }
                }
                break;
            case 3:
                // A stopped engine skips the scan and returns 1 until reset moves state back to 1.
                ret = 1;
                break;
            default:
                // State 0, before a successful init, ends up here.
                ret = -2147418113;
                break;
        }
        return ret;
    }

    /**
     * Adds a query's extra info to a file record. If the record has none, it takes desExtIniInfo
     * itself. Otherwise every SuspSoInfo and TrojanInfo entry is appended to the record's existing
     * lists, with no check for duplicates. A null desExtIniInfo leaves the record unchanged.
     */
    private void mergeExtIniInfo(FileInfo desFileInfo,ExtIniInfo desExtIniInfo)
    {
        if(desExtIniInfo!=null)
        {
            if(desFileInfo.extIniInfo==null)
            {
                desFileInfo.extIniInfo=desExtIniInfo;
            }
            else
            {
                for(SuspSoInfo suspSoInfo:(Vector<SuspSoInfo>) desExtIniInfo.getSuspSoInfos())
                {
                    desFileInfo.extIniInfo.getSuspSoInfos().add(suspSoInfo);
                }

                for(TrojanInfo trojan:(Vector<TrojanInfo>) desExtIniInfo.getTrojans())
                {
                    desFileInfo.extIniInfo.getTrojans().add(trojan);
                }
            }
        }
    }

    /**
     *
     * ----> 查询回来后处理查询结果
     * 按文件路径匹配查询结果，并写入风险类别和等级
     * @param query QVM查询结果
     * @param results 文件列表
     */
    private void applyQueryResults(QueryItem query, List results) {
        for (Object object : results) {
            ScanResult result = (ScanResult)object;
            // Matching is by exact filePath; equals throws if the returned resultInfo.filePath is
            // null.
            if (query.resultInfo.filePath.equals(result.fileInfo.filePath)) {
                mergeExtIniInfo(result.fileInfo,query.resultInfo.extIniInfo);
                // Levels map to risk classes: 70 to 79 gives 800, 60 to 69 gives 700 and 50 to 59
                // gives 100, each also copying level, exLevel and trojanName; for example level 65
                // sets riskClass 700 and the ruleid below.
                if (query.resultInfo.level >= 70 && query.resultInfo.level <= 79) {
                    result.riskClass = 8 * 100;
                    result.fileInfo.level = query.resultInfo.level;
                    result.fileInfo.exLevel = query.resultInfo.exLevel;
                    result.fileInfo.trojanName = query.resultInfo.trojanName;
                } else if (query.resultInfo.level >= 60 && query.resultInfo.level <= 69) {
                    result.riskClass = 7 * 100;
                    result.fileInfo.level = query.resultInfo.level;
                    result.fileInfo.exLevel = query.resultInfo.exLevel;
                    result.fileInfo.trojanName = query.resultInfo.trojanName;
                } else if (query.resultInfo.level >= 50 && query.resultInfo.level <= 59) {
                    result.riskClass = 1 * 100;
                    result.fileInfo.level = query.resultInfo.level;
                    result.fileInfo.exLevel = query.resultInfo.exLevel;
                    result.fileInfo.trojanName = query.resultInfo.trojanName;
                } else if (((query.resultInfo.level >= 30 && query.resultInfo.level <= 49)) || (result.riskClass != 1)) {
                    // Levels 30 to 49, or any other level when riskClass is not already 1, leave
                    // this result as it was and go on to the next.
                    continue;
                } else {
                    // Reached only when riskClass was 1 and the level lies below 30 or above 79,
                    // for example 10 or 90; riskClass becomes 0 and only level is copied.
                    result.riskClass = 0;
                    result.fileInfo.level = query.resultInfo.level;
                }
                // Every branch that did not return sets the same ruleid.
                result.ruleid=83886080;
            }

        }
    }

    // 此接口版本仅计算和设置mfs
    // 不计算其他形式的 sha1
    private boolean attachMfsHash(FileInfo fi) {
        // Returns true whenever a hash of at least 20 bytes was obtained, even if qvmInfo is null
        // and nothing was attached.
        boolean ret = false;
        int len = fi.filePath.length();
        // Needs a name longer than four characters ending in .apk in any letter case: for "a.APK",
        // length 5 gives substring(1) equal to ".APK", which matches, while a bare ".apk" of
        // length 4 is rejected.
        if (len > 4 && ".apk".equalsIgnoreCase(fi.filePath.substring(len - 4))) {
            byte[] hash = NetQuery.GetMfsha1(fi.filePath);
            if (hash != null && hash.length >= 20) {
                if (fi.qvmInfo != null) {
                    // The value returned by jsonAppend replaces the old extension and carries the
                    // hash under key mfs as text from HexUtil.bytes2HexStr.
                    fi.qvmInfo.extension = ApkInfo.jsonAppend(fi.qvmInfo.extension, "mfs", HexUtil.bytes2HexStr(hash));
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * qvm扫描结果 不存在backup 备份
     * @param flags
     * @param results
     * @param data
     * @return
     */
    @Override
    public int backup(int flags, ScanResult results, IRestoreManager data) {
        // The same negative code is returned by every operation the engine does not support:
        // backup, process and finish.
        return -2147467263;
    }

    /**
     * 处理函数 暂未实现
     * @param flags
     * @param scanResults
     * @return
     */
    @Override
    public int process(int flags, ScanResult scanResults) {
        return -2147467263;
    }

    /**
     * 状态置为停止中 并取消 netQuery 查询操作
     * @param flags
     * @return
     */
    @Override
    public int stop(int flags) {
        // State 3 is set before Cancel, so scan's result loop stops at its next check whatever
        // Cancel does; reset sets it back to 1.
        state = 3;
        if (netQuery != null) {
            netQuery.Cancel();
        }
        return 0;
    }

    //未实现
    @Override
    public int finish(int flags) {
        return -2147467263;
    }
    //获取引擎状态
    @Override
    public int getState(int flags) {
        // Reads the volatile field, so callers on other threads see the latest value written by
        // init, scan, stop or reset.
        return state;
    }
    //清除扫描完结果 未实现
    @Override
    public void cleanup(ScanResult results) {

    }
    //不做处理
    @Override
    public int update(int flags, int cmd, String url) {
        return 0;
    }

    /**
     * 获取插件名字
     * @param flags
     * @return
     */
    @Override
    public String getName(int flags) {
        // A fixed name, distinct from the local engine's "QVM".
        return "CloudQVM";
    }

    @Override
    public String getGlobalStatistics(String uri) {
        return null;
    }

    @Override
    public int unload(int flags) {
        return 0;
    }

    @Override
    public IBinder createSingleSubEngine(int flags) {
        return null;
    }

}
