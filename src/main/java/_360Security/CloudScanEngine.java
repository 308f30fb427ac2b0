package _360Security;

import android.content.Context;
import android.os.IBinder;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.QueryItem;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.net.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cloud hash query (type 2): preScan only marks each file and asks for it to be batched; scan sends
 * a batch to the cloud in one NetQuery and copies the verdicts back by path. After three failed
 * queries in a row the engine gives up until the next reset.
 */
public class CloudScanEngine implements IEngineBase {
    // The engine's id in the top byte of ScanResult.ruleid.
    private static final int RULE_ID = 0x02000000;

    private final Context context;
    private final HashMap options = new HashMap();
    private int timeoutMs = 3000;
    private int failures = 0;
    private NetQuery query;
    /** 0 uninitialized, 1 ready, 2 querying, 3 stopped; reset leaves 3. */
    private volatile int state = 0;

    public CloudScanEngine(Context context) {
        this.context = context;
    }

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

    @Override
    public int init(int type) {
        this.state = 1;
        this.failures = 0;
        return 0;
    }

    @Override
    public synchronized int uninit(int type) {
        destroyQuery();
        this.state = 0;
        return 0;
    }

    @Override
    public int reset(int type) {
        if (this.state == 3) {
            this.state = 1;
        }
        this.failures = 0;
        return 0;
    }

    @Override
    public synchronized int setOption(int type, String key, String value) {
        this.options.put(key, value);
        if ("1000".equals(key) && value != null) {
            try {
                int timeout = Integer.parseInt(value);
                if (timeout > 0) {
                    this.timeoutMs = timeout;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (this.query != null) {
            this.query.SetOption(key, value);
        }
        return 0;
    }

    @Override
    public int preScan(int type, ScanResult result) {
        result.state = 1;
        return 1;
    }

    @Override
    public void cleanup(ScanResult result) {
    }

    @Override
    public synchronized int scan(int type, List results) {
        if (this.state != 1) {
            return this.state == 3 ? 1 : -2147418113;
        }
        if (results.isEmpty()) {
            return -2147024809;
        }
        if (this.failures >= 3) {
            return -2147467260;
        }
        if (this.query == null) {
            this.query = new NetQuery(this.context, this.timeoutMs);
            Iterator it = this.options.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                this.query.SetOption((String) entry.getKey(), (String) entry.getValue());
            }
        }
        this.state = 2;
        this.query.SetOption("9", String.valueOf(NetworkUtil.getConnectionType(this.context)));
        QueryItem[] items = new QueryItem[results.size()];
        int index = 0;
        for (Object o : results) {
            ScanResult result = (ScanResult) o;
            FileInfo info = new FileInfo(result.fileInfo.sourcePkg, result.fileInfo.filePath, result.fileInfo.fileType, result.fileInfo.qvmInfo);
            items[index++] = new QueryItem(info, 1, 0L);
        }
        int ret = this.query.Query(items, this.timeoutMs);
        if (this.state == 3) {
            return 1;
        }
        this.state = 1;
        if (ret < 0) {
            this.failures++;
            return -2147467259;
        }
        this.failures = 0;
        for (QueryItem item : items) {
            apply(item.fileInfo, results);
        }
        return 0;
    }

    /**
     * Copies a verdict to the result with the same path. Levels 70-79 give risk class 800, 60-69
     * 700, 50-59 100; a lower level counts as safe (0) for a result no engine has judged yet.
     */
    private static void apply(FileInfo answer, List results) {
        for (Object o : results) {
            ScanResult result = (ScanResult) o;
            if (answer.filePath == null || !answer.filePath.equals(result.fileInfo.filePath)) {
                continue;
            }
            result.fileInfo.shouldUpload = answer.shouldUpload;
            if (answer.level < 0) {
                continue;
            }
            if (answer.level >= 70 && answer.level <= 79) {
                result.riskClass = 800;
            } else if (answer.level >= 60 && answer.level <= 69) {
                result.riskClass = 700;
            } else if (answer.level >= 50 && answer.level <= 59) {
                result.riskClass = 100;
            } else if (result.riskClass == 1) {
                result.riskClass = 0;
            } else {
                continue;
            }
            result.fileInfo.level = answer.level;
            result.fileInfo.exLevel = answer.exLevel;
            result.fileInfo.trojanName = answer.trojanName;
            result.ruleid = RULE_ID;
        }
    }

    private void destroyQuery() {
        if (this.query != null) {
            this.query.Cancel();
            this.query.Destroy();
            this.query = null;
        }
    }

    @Override
    public int finish(int type) {
        return 0;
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

    /** Ends a running query; scans answer 1 (stopped) until the next reset. */
    @Override
    public int stop(int type) {
        this.state = 3;
        NetQuery q = this.query;
        if (q != null) {
            q.Cancel();
        }
        return 0;
    }

    @Override
    public String getName(int type) {
        return "Cloud";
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
