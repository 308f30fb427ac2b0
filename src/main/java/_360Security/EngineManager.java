/*
 * Runs a reference-counted scan engine with several numbered engine types and accepts deep,
 * package, file or raw-hash scans, one at a time. It relays progress, finished, stop and error
 * events to remote callbacks. A worker HandlerThread's Handler is shared with ProgressTracker and
 * UploadManager, and the volatile scanning and cancelled flags gate every stage. The task queue
 * reports back through the TaskQueueListener methods, and checkTask, drainQueue and canRunQueue
 * decide when ProgressTracker may finish. Callers register callbacks and call initialize before
 * scanning, call close to cancel, and match each initialize with a release.
 */
package _360Security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.log.CriticalLog;
import com.qihoo360.common.unzip.ZipUtil;
import com.qihoo360.common.utils.SysInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineManager implements TaskQueueListener, ScanJobListener {
    private static final boolean DEBUG = false;
    private static final String TAG = EngineManager.class.getSimpleName();
    // Maximum number of results delivered per onFinished call.
    private static final int BATCH_SIZE = 200;

    /**
     * Started in the constructor; its Looper runs every posted progress and check task, and it is
     * quit when the last reference is released.
     */
    private final HandlerThread workerThread = new HandlerThread("qvs-i");

    public final ScanDispatcher engineConfig = new ScanDispatcher(this);
    public final TaskQueue taskQueue = new TaskQueue(this);
    /**
     * Holds string properties; keys shaped "<number>.<name>" are forwarded to that engine type
     * when engines load.
     */
    private final ConcurrentHashMap properties = new ConcurrentHashMap();
    /**
     * Holds global options that setOption also forwards to engine types 2, 7 and 5.
     */
    private final ConcurrentHashMap options = new ConcurrentHashMap();
    /**
     * Set by close and cleared by reset or initialize; while set, jobs are dropped, task results
     * skip the dispatcher and progress and finished batches are not broadcast.
     */
    private volatile boolean cancelled = false;
    /**
     * Allows one scan at a time; it is set when a scan starts and cleared on finish, on stop or
     * when a scan fails to start.
     */
    private volatile boolean scanning = false;
    private volatile boolean released = false;
    private final AtomicInteger initCount = new AtomicInteger(0);
    private volatile boolean initialized = false;
    /**
     * Keeps onStop to one broadcast per cancellation; close clears it before notifying.
     */
    private volatile boolean stopNotified = false;
    /**
     * Engine types requested by the caller and handed to loadEngine; null keeps the
     * configuration's own choice.
     */
    private final Integer[] enabledTypes;
    public ScanEngine engine;
    public final Context context;
    public final UploadManager notifier;
    public final ScanSession session;
    private Handler handler;
    private CriticalLog log = null;

    /**
     * The handler must exist before ProgressTracker and UploadManager are built, because both keep
     * the reference they receive here.
     */
    public EngineManager(Context ctx, Integer[] engines) {
        this.enabledTypes = engines;
        this.context = ctx;
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper());
        this.session = new ScanSession(ctx, this);
        this.progress = new ProgressTracker(this, this.handler);
        this.notifier = new UploadManager(this, this.handler);
    }

    public final ProgressTracker progress;

    /**
     * Every broadcast locks this list, because a RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pass at a time.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();

    public synchronized boolean registerCallback(IScanCallback cb) {
        Log.i("qvs-i", "mc.reg");
        return this.callbacks.register(cb);
    }

    public synchronized void unregisterCallback(IScanCallback callback) {
        Log.i("qvs-i", "mc.unreg");
        this.callbacks.unregister(callback);
    }

    /**
     * Parses the engine type after the last colon. For example "engine.enabled:2" gives "true" or
     * "false" and "engine.state:6" gives that type's state as text. A missing or leading colon or
     * a non-numeric type returns null, and any other key is read from the properties map.
     */
    public String getProperty(String key) {
        String result = null;
        int index;
        if (key.startsWith("engine.enabled")) {
            index = key.lastIndexOf(':');
            if (index > 0) {
                try {
                    int f = Integer.parseInt(key.substring(index + 1));
                    result = String.valueOf(this.engineConfig.enabledTypes.get(f, false));
                } catch (Exception ignored) {
                }
            }
        } else if (key.startsWith("engine.state")) {
            index = key.lastIndexOf(':');
            if (index > 0) {
                try {
                    int f = Integer.parseInt(key.substring(index + 1));
                    result = "" + this.engine.getState(f);
                } catch (Exception ignored) {
                }
            }
        } else {
            result = (String) this.properties.get(key);
        }
        return result;
    }

    /**
     * For example, key "engine.enabled" with "2:1" enables type 2 and returns "true". Key "x" with
     * "5:abc" sends ("x", "abc") to type 5, stores "abc" under "x" and returns the previous value.
     */
    public String setProperty(String key, String value) throws RemoteException {
        String result;
        // A value of the form "<type>:<v>" is routed to that engine type; a value without a colon,
        // with the colon first, or with a non-numeric type, is only stored as a property.
        int index = value.indexOf(':');
        if (index > 0) {
            int f;
            try {
                f = Integer.parseInt(value.substring(0, index));
            } catch (NumberFormatException ex) {
                return (String) this.properties.put(key, value);
            }
            String v = value.substring(index + 1);
            if ("engine.enabled".equals(key)) {
                // Only an exact "1" enables; any other suffix, such as "true", disables the type.
                boolean enabled = "1".equals(value.substring(index + 1));
                engineConfig.setEnabled(f, enabled);
                result = String.valueOf(this.engineConfig.enabledTypes.get(f, false));
            } else {
                this.engine.setOption(f, key, v);
                result = (String) this.properties.put(key, v);
            }
        } else {
            result = (String) this.properties.put(key, value);
        }
        return result;
    }

    public String getOption(String key) {
        return (String) this.options.get(key);
    }

    /**
     * Stores the option first, then sends it to types 2, 7 and 5 whether or not they are enabled.
     * A failure on one type is swallowed so the other types still receive the value. Returns the
     * value it replaced.
     */
    public String setOption(String key, String value) {
        String previous = (String) this.options.put(key, value);
        if (this.engine != null) {
            for (int i : new int[]{2, 7, 5}) {
                try {
                    this.engine.setOption(i, key, value);
                } catch (Exception ignored) {
                }
            }
        }
        return previous;
    }

    /**
     * Replays stored options for the keys listed in NetQuery.COMMON_OPTIONS, skipping empty
     * values, and sends them only to the enabled types among 2, 7 and 5.
     */
    private void applyCommonOptions() {
        for (String key : NetQuery.COMMON_OPTIONS) {
            String value = (String) this.options.get(key);
            if (!TextUtils.isEmpty(value)) {
                for (int i : new int[]{2, 7, 5}) {
                    if (isEngineEnabled(i)) {
                        try {
                            this.engine.setOption(i, key, value);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * A key such as "6.workmode" splits into ["6", "workmode"] and is sent, whole, to type 6 if
     * that type is enabled. Keys without exactly one dot are skipped, and a non-numeric prefix is
     * only logged.
     */
    private void pushProperties() {
        try {
            Iterator iterator = this.properties.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                String[] ss = key.split("\\.");
                if (ss.length == 2) {
                    try {
                        int engineType = Integer.parseInt(ss[0]);
                        if (this.isEngineEnabled(engineType)) {
                            this.engine.setOption(engineType, key, value);
                        }
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, "ignore params key: " + key + " value: " + value);
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    public boolean isEngineEnabled(int engine) {
        return this.engineConfig.enabledTypes.get(engine, false);
    }

    /**
     * Each call raises the reference count, even when loading fails. When alreadyInit is true,
     * listeners get onReady whether this call loads the engine or it was loaded earlier.
     * Synchronized with release, so a second caller waits for a load in progress instead of
     * loading again beside it.
     */
    public synchronized int initialize(boolean alreadyInit) {
        // The count rises on every call, including a failed load, so a matching release is still
        // needed to bring it back to zero.
        int ref = this.initCount.incrementAndGet();
        Log.i(TAG, "mc.init " + ref);
        int ret = 0;
        // A failed load leaves initialized false, so the next call tries loading again.
        if (!this.initialized) {
            this.cancelled = false;
            this.scanning = false;
            this.engineConfig.start();
            if (loadEngine(this.enabledTypes)) {
                if (alreadyInit) {
                    this.notifyReady();
                }

                this.initialized = true;
            } else {
                ret = -2147467259;
            }
        } else if (alreadyInit) {
            this.notifyReady();
        }

        return ret;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Teardown runs only when the count reaches exactly zero; extra releases drive it negative and
     * do nothing. The finally block runs even when engine release throws, so the worker thread is
     * always quit and released is always set. Because handler becomes null, onIdle and close stop
     * posting work. Returns 0 on every path.
     */
    public synchronized int release() {
        int ref = this.initCount.decrementAndGet();
        Log.i("qvs-i", "mc.unit " + ref);
        int ret = 0;
        if (ref == 0) {
            this.session.stop();
            this.notifier.stop();
            this.taskQueue.close();
            try {
                this.engine.release();
            } catch (Exception ex) {
                ret = 0;
                return ret;
            } finally {
                if (this.handler != null) {
                    this.workerThread.quitSafely();
                    this.handler = null;
                }

                this.initialized = false;
                this.released = true;
            }
        }

        return ret;
    }

    public boolean isReleased() {
        return this.released;
    }

    /**
     * Loading succeeds or fails on ConfigLoader.load alone. The first pass can only narrow the set
     * the configuration enabled: with 2, 5 and 6 enabled and a request of [2, 6], type 5 is turned
     * off and nothing is turned on. The second pass loads and starts each enabled type in the
     * fixed order 1, 2, 5, 6, 7, 9. An exception skips the remaining types, but the method still
     * returns true.
     */
    private boolean loadEngine(Integer[] engineTypes) {
        String config = (String) this.options.get("engine.config");
        Integer[] allEngines = new Integer[]{1, 2, 5, 6, 7, 9};
        List enabled = engineTypes == null ? null : Arrays.asList(engineTypes);

        boolean ret;
        if ((new ConfigLoader(this.context, this)).load(config)) {
            int i;
            try {
                Integer[] engines = allEngines;
                int count = allEngines.length;

                int index;
                for (index = 0; index < count; ++index) {
                    i = engines[index];
                    if (this.isEngineEnabled(i)) {
                        if (enabled != null && enabled.contains(i)) {
                            this.engineConfig.setEnabled(i, true);
                        } else if (enabled != null) {
                            this.engineConfig.setEnabled(i, false);
                        }
                    }
                }

                engines = allEngines;
                count = allEngines.length;

                for (index = 0; index < count; ++index) {
                    i = engines[index];
                    if (this.isEngineEnabled(i)) {
                        this.engine.load(i);
                        this.engine.start(i);
                        if (i == 6) {
                            this.engine.setOption(6, "workmode", "ds");
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Device details are stored as options under numeric keys and forwarded through
            // setOption; empty values are skipped.
            String uuid = SysInfo.getHwUUID(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("1", uuid);
            }

            uuid = SysInfo.getManufacturer(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("5", uuid);
            }

            uuid = SysInfo.getModel(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("6", uuid);
            }

            uuid = SysInfo.getSDK(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("7", uuid);
            }

            uuid = SysInfo.getOSVer(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("8", uuid);
            }

            uuid = SysInfo.getLang(this.context);
            if (!TextUtils.isEmpty(uuid)) {
                this.setOption("10", uuid);
            }

            // Replayed after the engines have started, so options and properties set before
            // initialize still reach them.
            this.applyCommonOptions();
            this.pushProperties();
            // Type 9 is disabled only after the loop above, so it may already have been loaded and
            // started.
            if (engineTypes == null) {
                this.engineConfig.setEnabled(9, false);
            }

            ret = true;
        } else {
            Log.e("qvs-i", "mc.load failed");
            ret = false;
        }

        return ret;
    }

    /**
     * Returns the same error code as the single-item scans when another scan is running, and a
     * separate code for a null or empty list. scanning is set before reset and session.begin, so
     * jobs the session submits pass the check in submitTask.
     */
    public synchronized int startDeepScan(List entries) {
        Log.i("qvs-i", "mc.bs");
        int ret = 0;
        if (entries != null && !entries.isEmpty()) {
            if (this.scanning) {
                ret = -2147483638;
            } else {
                this.scanning = true;
                this.onStart();
                this.reset();
                this.progress.start();
                this.session.begin();
                for (DeepScanItem entry : (List<DeepScanItem>) entries) {
                    this.session.addItem(entry);
                }

                this.session.end();
            }
        } else {
            ret = -2147024809;
        }

        return ret;
    }

    /**
     * Check and set happen under the instance lock, so two concurrent single-item scans cannot
     * both start.
     */
    private synchronized boolean tryBeginScan() {
        if (this.scanning) {
            return false;
        }
        this.scanning = true;
        return true;
    }

    /**
     * Builds a type 3/1 entry from the installed package and its signatures, then dispatches it. A
     * dispatch that queues no task is settled at once below; otherwise onIdle settles the scan
     * later.
     */
    public int scanPackage(String packageName, Map extra) {
        this.onStart();
        PackageManager pm = this.context.getPackageManager();
        int ret = 0;
        try {
            if (!this.tryBeginScan()) {
                ret = -2147483638;
            } else {
                this.reset();
                // A package that is not installed yields the invalid-argument code and ends the
                // scan that was just marked as running.
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                ScanEntry entry = new ScanEntry(3, 1);
                entry.fileInfo = new FileInfo(this.context, packageInfo, extra);
                this.progress.addExtra(1);
                this.progress.start();
                ret = this.engineConfig.scanFile(entry);
                // With the queue idle, pending results are flushed, or progress is finished when
                // canRunQueue shows nothing left, so the poll loop can deliver onFinished.
                if (this.taskQueue.isIdle()) {
                    if (this.engineConfig.hasPendingResults()) {
                        this.engineConfig.flushPending();
                    } else if (this.canRunQueue()) {
                        this.progress.finish();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            this.scanning = false;
            ret = -2147024809;
        }
        return ret;
    }

    /**
     * Chooses the file type from the path. For example "a.jar" gives 4, "/sdcard/b.apk" that
     * parses as an archive gives 1, and "lib.so" gives 2.
     */
    public int scanFile(String filePath, Map extra) {
        this.onStart();
        int ret = 0;
        try {
            if (!this.tryBeginScan()) {
                ret = -2147483638;
            } else {
                this.reset();
                ScanEntry entry = new ScanEntry(4, 2);
                PackageManager pm = this.context.getPackageManager();
                int fileType = 4;
                if (filePath.endsWith(".jar")) {
                    fileType = 4;
                } else if (pm.getPackageArchiveInfo(filePath, 1) != null) {
                    fileType = 1;
                } else {
                    fileType = 2;
                }
                entry.fileInfo = new FileInfo(this.context.getPackageName(), filePath, fileType, -1, extra);
                this.progress.addExtra(1);
                this.progress.start();
                ret = this.engineConfig.scanFile(entry);
                if (this.taskQueue.isIdle()) {
                    if (this.engineConfig.hasPendingResults()) {
                        this.engineConfig.flushPending();
                    } else if (this.canRunQueue()) {
                        this.progress.finish();
                    }
                }
            }
        } catch (IOException e) {
            this.scanning = false;
            ret = -2147024809;
        }
        return ret;
    }

    /**
     * Builds the entry from the caller's hashes and package details without reading a file. Any
     * exception ends the scan just marked as running.
     */
    public int scanRaw(byte[] md5Bytes, String pkgName, int state, byte[] sha1Bytes, int rootEnv, String livePkg, Map extra) {
        this.onStart();
        int ret = 0;
        try {
            if (!this.tryBeginScan()) {
                ret = -2147483638;
            } else {
                this.reset();
                ScanEntry entry = new ScanEntry(3, 1);
                entry.fileInfo = new FileInfo(this.context.getPackageName(), pkgName, state, sha1Bytes, md5Bytes, livePkg, rootEnv, extra);
                this.progress.addExtra(1);
                this.progress.start();
                ret = this.engineConfig.scanFile(entry);
                if (this.taskQueue.isIdle()) {
                    if (this.engineConfig.hasPendingResults()) {
                        this.engineConfig.flushPending();
                    } else if (this.canRunQueue()) {
                        this.progress.finish();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "scanRaw failed", ex);
            this.scanning = false;
            ret = -2147024809;
        }

        return ret;
    }

    /**
     * While paused, the progress poll does not repost itself; resume posts it once to restart the
     * loop.
     */
    public int pause() {
        Log.i("qvs-i", "mc.pause");
        this.taskQueue.pause();
        this.progress.pause();
        return 0;
    }

    public int resume() {
        Log.i("qvs-i", "mc.resume");
        this.taskQueue.resume();
        this.progress.resume();
        return 0;
    }

    /**
     * When no scan runs, it sends any outstanding stop, clears the session, drops queued handler
     * work and returns a failure code. During a scan, cancelled is set first so results still in
     * flight are not relayed. Clearing stopNotified lets the notifyStop below broadcast onStop
     * exactly once.
     */
    public synchronized int close() {
        Log.i("qvs-i", "mc.cl " + this.scanning);
        int ret = 0;
        if (!this.scanning) {
            this.notifyStop();
            this.session.clear();
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }

            ret = -2147467259;
        } else {
            this.cancelled = true;
            this.stopNotified = false;
            this.engineConfig.stop();
            this.session.stop();
            this.progress.cancel();
            this.notifier.cancelPending();
            this.taskQueue.close();
            this.notifyStop();
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        }
        return ret;
    }

    /**
     * Called at the start of each scan, after scanning is set, to clear a previous cancellation
     * and reopen the queue and dispatcher.
     */
    public void reset() {
        Log.i("qvs-i", "mc.reset");
        this.cancelled = false;
        this.taskQueue.open();
        this.engineConfig.start();
    }

    /**
     * Jobs arriving after close, or outside a scan, are dropped without notice.
     */
    public void submitTask(ScanJob job) {
        if (!this.cancelled && this.scanning) {
            this.taskQueue.execute(job);
        }
    }

    /**
     * True only once the session has completed, the queue is idle and the dispatcher has neither
     * pending results nor work; single-item scans use this to finish progress.
     */
    public boolean canRunQueue() {
        return this.session.completed && this.taskQueue.isIdle() && !this.engineConfig.hasPendingResults() && !this.engineConfig.isBusy();
    }

    @Override
    public void onTaskDone(int taskId, int engineId, List results) {
        Log.i("qvs-i", "mc.task.done " + this.cancelled);
        if (!this.cancelled) {
            this.engineConfig.scanBatch(taskId, engineId, results);
        }
    }

    @Override
    public void onTaskClosed(int taskId, List results) {
        Log.i("qvs-i", "mc.task.cl");
        for (ScanResult result : (List<ScanResult>) results) {
            try {
                this.engine.reportResult(result);
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onTaskError(int taskId, List entries, String error) {
        Log.i("qvs-i", "mc.task.error " + error);
        for (ScanResult entry : (List<ScanResult>) entries) {
            this.notifyError(taskId, entry.fileInfo, error);
        }

    }

    @Override
    public void onIdle() {
        Log.i("qvs-i", "mc.taskq.fin");
        if (this.handler != null) {
            this.handler.postDelayed(this.checkTask, 200L);
        }

    }

    @Override
    public void onShutdown() {
        Log.i("qvs-i", "mc.taskq.cl");
        if (this.session.completed && !this.engineConfig.hasPendingResults() && !this.engineConfig.isBusy()) {
            this.notifyStop();
        }

    }

    // Flushes pending results, or finishes the scan once nothing is left to do.
    private final Runnable checkTask = new Runnable() {
        // If flushPending returns false, nothing was flushed, so the finish check still runs. When
        // a flush does run, a later idle check finishes the scan.
        public void run() {
            if (EngineManager.this.session.completed) {
                if (!EngineManager.this.engineConfig.hasPendingResults() || !EngineManager.this.engineConfig.flushPending()) {
                    if (!EngineManager.this.engineConfig.isBusy() && EngineManager.this.taskQueue.isIdle()) {
                        EngineManager.this.progress.finish();
                    }

                }
            }
        }
    };

    /**
     * Same settling step as checkTask without requiring the session to be completed.
     */
    void drainQueue() {
        if (this.taskQueue.isIdle()) {
            if (this.engineConfig.hasPendingResults()) {
                this.engineConfig.flushPending();
            } else if (!this.engineConfig.isBusy()) {
                this.progress.finish();
            }
        }

    }

    /**
     * Sends the stop notice only when the queue, pending results and dispatcher are all idle.
     */
    void finishIfIdle() {
        if (this.taskQueue.isIdle() && !this.engineConfig.hasPendingResults() && !this.engineConfig.isBusy()) {
            this.notifyStop();
        }
    }

    public void notifyReady() {
        synchronized (this.callbacks) {
            int count = this.callbacks.beginBroadcast();

            for (int i = 0; i < count; ++i) {
                try {
                    ((IScanCallback) this.callbacks.getBroadcastItem(i)).onReady();
                } catch (Exception ignored) {
                }
            }

            this.callbacks.finishBroadcast();
        }
    }

    /**
     * Suppressed after a cancellation; a pass that reaches no callback is logged.
     */
    void notifyProgress(ScanProgress progress, boolean emergency) {
        if (!this.cancelled) {
            synchronized (this.callbacks) {
                boolean found = false;
                int count = this.callbacks.beginBroadcast();

                for (int i = 0; i < count; ++i) {
                    try {
                        IScanCallback callback = (IScanCallback) this.callbacks.getBroadcastItem(i);
                        found = true;
                        callback.onProgress(progress);
                    } catch (Exception ignore) {
                    }
                }

                if(!found){
                    Log.e(TAG, "notifyProgress CANNOT found callback ");
                }
                this.callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Delivers results in sublists of BATCH_SIZE. For example 450 results give [0,200) and
     * [200,400) with more true, then [400,450) with more false, and exactly 400 gives two calls
     * ending with more false. An empty list, or a cancelled scan, gives one call with the whole
     * list and more false.
     */
    void notifyFinished(IScanCallback callback, List results) throws RemoteException {
        if (!results.isEmpty() && !this.cancelled) {
            for (int i = 0; i < results.size(); i += BATCH_SIZE) {
                int l = i + BATCH_SIZE;
                boolean more = true;
                if (results.size() <= l) {
                    l = results.size();
                    more = false;
                }
                Log.i("qvs-i", "mc.fin " + callback + " " + more);
                callback.onFinished(results.subList(i, l), more);
            }
        } else {
            Log.i("qvs-i", "mc.fin " + callback);
            callback.onFinished(results, false);
        }

    }

    /**
     * Called from ProgressTracker's poll when a scan finishes. scanning is cleared before
     * listeners hear of the finish, so a new scan can be accepted immediately.
     */
    void onBatchFinished(List results) {
        this.engineConfig.release();
        this.notifier.onTaskDone();
        this.scanning = false;
        synchronized (this.callbacks) {
            int count = this.callbacks.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                try {
                    this.notifyFinished((IScanCallback) this.callbacks.getBroadcastItem(i), results);
                } catch (RemoteException ignored) {
                }
            }
            this.callbacks.finishBroadcast();
        }

    }

    /**
     * Clears scanning on every call, but broadcasts onStop only after a cancellation that has not
     * yet been reported.
     */
    public synchronized void notifyStop() {
        this.scanning = false;
        synchronized (this.callbacks) {
            if (!this.stopNotified && this.cancelled) {
                int count = this.callbacks.beginBroadcast();

                for (int i = 0; i < count; ++i) {
                    try {
                        ((IScanCallback) this.callbacks.getBroadcastItem(i)).onStop();
                    } catch (Exception ignored) {
                    }
                }

                this.callbacks.finishBroadcast();
                this.stopNotified = true;
                Log.i("qvs-i", "mc.ncl");
            }

        }
    }

    public void notifyError(int code, FileInfo fileInfo, String info) {
        synchronized (this.callbacks) {
            int count = this.callbacks.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                try {
                    ((IScanCallback) this.callbacks.getBroadcastItem(i)).onError(code, fileInfo, info);
                } catch (Exception ignore) {
                }
            }

            this.callbacks.finishBroadcast();
        }

    }

    private void onStart() {
    }

    /**
     * The log is closed before zipping so its file is complete. The archive goes to external
     * storage under a name holding the current time to the second, and is uploaded only if the zip
     * was created.
     */
    private void writeCrashLog() {
        this.closeLog();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        File zipFile = new File(Environment.getExternalStorageDirectory(), "crash_" + df.format(new Date()) + ".zip");
        if (ZipUtil.createZipFile(zipFile, CrashLogger.getCrashLogDir(), "CrashLog")) {
            this.notifier.uploadFile(this.context, zipFile.getAbsolutePath());
        }

    }

    private void closeLog() {
        if (this.log != null) {
            this.log.close();
            this.log = null;
        }

    }
}
