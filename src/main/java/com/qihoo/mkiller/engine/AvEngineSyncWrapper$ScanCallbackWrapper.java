/*
 * Wraps a deep-scan binder callback so that asynchronous scan progress can be consumed as blocking
 * calls. waitForScanFile and waitForScanApp record the expected keys in pendingKeys, start the
 * scan, and then wait on this object's monitor. onProgress removes each reported key and stores
 * its result, and it wakes the waiter once the set is empty; onError or the timeout can also wake
 * it. onReady and waitForReady use the owner's monitor instead. When the owner has its own
 * mScanCallback, progress, finish and stop events are forwarded to it and nothing is collected
 * here.
 */
package com.qihoo.mkiller.engine;

import android.os.RemoteException;

import com.qihoo.mkiller.app.App;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.IScanCallback$Stub;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.DefaultPrefs;
import unnamed.ScanRunnable;
import unnamed.DialogUtils;

public class AvEngineSyncWrapper$ScanCallbackWrapper extends IScanCallback$Stub {

    /**
     * Holds the results matched in onProgress; guarded by this object's monitor and handed out as
     * copies by getScanResult.
     */
    private ArrayList results = new ArrayList();
    private boolean ready; // onReady callback has been called;
    /**
     * Set while a wait method is in progress, so a second overlapping wait call fails with
     * IllegalStateException instead of sharing pendingKeys.
     */
    private boolean scanning = false;
    private LinkedHashSet pendingKeys; // the remaining items need to be scanned
    private boolean scanByPackage = true; // true: by package, false: by file path

    /**
     * Scans the given file paths and returns the results matched by file path, blocking for at
     * most one wait of the given timeout.
     */
    public synchronized List waitForScanFile(List pkgFilePaths, long timeout) {
        if (scanning)
            throw new IllegalStateException();
        scanByPackage = false;
        results.clear();
        if (owner.mDeepScaner != null) {
            try {
                // A RemoteException here is swallowed, so the scan still starts without the
                // cloud-first option being applied.
                owner.mDeepScaner.setOption("scan.cloudfirst", DialogUtils.isNetworkAvailable(App.getContext()) ? "1" : "0");
            } catch (RemoteException e) {
                ;
            }
        }
        // A new scan starts only when no keys are pending; otherwise the call waits on the set
        // that is already there.
        if (pendingKeys == null || pendingKeys.size() == 0) {
            pendingKeys = new LinkedHashSet(pkgFilePaths);
            scanning = true;

            // The worker gets its own copy of the paths, so onProgress removing keys does not
            // change the list being scanned.
            ArrayList apklist = new ArrayList(pkgFilePaths);

            IDeepScan scan = owner.mDeepScaner;
            if (scan != null) {
                // If mDeepScaner is null, no scan is started, and only the timeout or onError ends
                // the wait below.
                new Thread(new ScanRunnable(this, apklist, scan)).start();
            }
        }
        while (pendingKeys != null && pendingKeys.size() > 0) {
            try {
                // wait releases this monitor so that onProgress can enter its synchronized block;
                // a timeout of 0 waits until notified.
                wait(timeout);
            } catch (InterruptedException e) {
            }
            if (!pendingKeys.isEmpty()) {
                // timeout, not all pending apps scanned
            }
            // Clearing after the first wake makes the loop run at most once, so keys that were
            // never reported are dropped and their items are missing from the returned list.
            pendingKeys.clear();
        }
        scanning = false;
        return getScanResult(true);
    }

    public synchronized List waitForScanApp(List packages, long timeout) {
        if (scanning)
            throw new IllegalStateException();
        scanByPackage = true;
        results.clear();
        if (owner.mDeepScaner != null) {
            try {
                owner.mDeepScaner.setOption("scan.cloudfirst", DialogUtils.isNetworkAvailable(App.getContext()) ? "1" : "0");
                // Each value is a prefix plus 1 or 0 taken from a preference that defaults to
                // true, e.g. "2:1" when setting_auto_scan_virus was never set.
                owner.mDeepScaner.setOption("engine.enabled", "2:"+(DefaultPrefs.getDefaultInstance()
                        .getBoolean("setting_auto_scan_virus", true) ? "1" : "0"));
                owner.mDeepScaner.setOption("engine.enabled", "7:"+(DefaultPrefs.getDefaultInstance()
                        .getBoolean("setting_cloud_plan", true) ? "1" : "0"));
            } catch (RemoteException e) {
                ;
            }
        }
        if (pendingKeys == null || pendingKeys.size() == 0) {
            pendingKeys = new LinkedHashSet(packages);
            scanning = true;
            // Iterating the LinkedHashSet starts one scan per distinct package, in the order the
            // packages were first given.
            Iterator iterator = pendingKeys.iterator();
            while(iterator.hasNext()) {
                String app = (String)(iterator.next());
                DeepScanService.scanPackage(owner.mDeepScaner, app);
            }

        }
        while (pendingKeys != null && pendingKeys.size() > 0) {
            try {
                wait(timeout);
            } catch (InterruptedException e) {
            }
            if (!pendingKeys.isEmpty()) {
                // timeout, not all pending apps scanned
            }
            pendingKeys.clear();
        }
        scanning = false;
        return getScanResult(true);
    }

    public synchronized List getScanResult(boolean clearCache) {
        // The copy lets callers keep the list even after clearCache empties the shared one.
        ArrayList listClone = new ArrayList(results);
        if (clearCache) {
            results.clear();
        }
        return listClone;
    }

    /**
     * Blocks until onReady has run, rechecking the flag every 2000 ms even if no notify arrives.
     */
    public void waitForReady() {
        synchronized (owner) {
            for (; !ready;) {
                try {
                    owner.wait(2000L);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    @Override
    public void onReady() {
        synchronized (owner) {
            ready = true;
            owner.notifyAll();
        }
    }

    @Override
    public void onError(int code, String engVer, String virLib) {
        synchronized (this) {
            // Wakes a blocked wait method early, so that method returns whatever results were
            // matched so far.
            notifyAll();
        }
    }

    @Override
    public void onFinished(List result, boolean interrupted) throws RemoteException {
        IScanCallback callback = owner.mScanCallback;
        if (callback != null) {
            callback.onFinished(result, interrupted);
        }
    }

    @Override
    public void onProgress(ScanProgress progress) throws RemoteException {

        // Updates without a result carry nothing to match or forward.
        if (progress == null || progress.result == null)
            return;

        IScanCallback callback = owner.mScanCallback;
        if (callback != null) {
            callback.onProgress(progress);
        } else {
            ScanResult result = progress.result;
            // Only results whose state equals 127 are matched; other progress updates are ignored
            // when no owner callback is set.
            if (result.state == 127) {
                if (scanByPackage) {
                    if (result != null && result.fileInfo != null && result.fileInfo.apkInfo != null){
                        String packageName = result.fileInfo.apkInfo.packageName;
                        synchronized (this) {
                            // remove succeeds only for a key still pending, so repeated or
                            // unexpected reports are not stored; e.g. with pending {a,b},
                            // reporting a leaves {b}, and reporting b empties the set and notifies
                            // the waiter.
                            if (pendingKeys != null && pendingKeys.size() > 0)
                                if (pendingKeys.remove(packageName))
                                    results.add(result);
                            if (pendingKeys != null && pendingKeys.size() == 0)
                                notifyAll();
                        }
                    }
                } else {
                    // Although this branch matches on filePath, it requires the same apkInfo check
                    // as the package branch.
                    if (result != null && result.fileInfo != null && result.fileInfo.apkInfo != null){
                        String filePath = result.fileInfo.filePath;
                        synchronized (this) {
                            if (pendingKeys != null && pendingKeys.size() > 0)
                                if (pendingKeys.remove(filePath))
                                    results.add(result);
                            if (pendingKeys != null && pendingKeys.size() == 0)
                                notifyAll();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onStop() throws RemoteException {
        IScanCallback callback = owner.mScanCallback;
        if (callback != null) {
            callback.onStop();
        }
    }
    
    /**
     * Its monitor is shared by onReady and waitForReady, and its mDeepScaner and mScanCallback are
     * read on every call.
     */
    final AvEngineSyncWrapper owner;

    AvEngineSyncWrapper$ScanCallbackWrapper(AvEngineSyncWrapper owner) {
        super();
        this.owner = owner;
    }
}
