/*
 * Turns the deep-scan engine's callback interface into blocking calls. waitForInit connects
 * through AvEngineConn, registers ScanCallbackWrapper, calls init and blocks until onReady. The
 * scan methods submit package names or file paths, then wait on the wrapper's monitor while
 * onProgress removes each reported item from a pending set and keeps its result. When an outside
 * IScanCallback is registered, progress goes to it instead, so the pending set is not drained and
 * the waits run to their timeout.
 */
package com.qihoo.mkiller.engine;

import android.content.Context;
import android.os.RemoteException;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.DeepScanFactory;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AvEngineSyncWrapper {
    private final static  boolean DEBUG = false;
    final static private String TAG = AvEngineSyncWrapper.class.getSimpleName();
    private boolean mIsInited = false;
    private final Context mContext;
    private final AvEngineConn mAvEngineConn;
    final private ScanCallbackWrapper mScanCallbackWrapper;
    /**
     * When non-null, onProgress, onFinished and onStop forward to this callback, and onProgress
     * then skips local result collection.
     */
    IScanCallback mScanCallback;
    /**
     * Proxy the engine was initialized on; waitForInit compares it with the connection's current
     * proxy to detect a new binder.
     */
    IDeepScan mDeepScaner;

    class ScanCallbackWrapper extends IScanCallback.Stub{
        /**
         * Package names or file paths still awaiting a result; duplicates in the input collapse to
         * one entry, so a list naming a package twice waits for a single report.
         */
        private LinkedHashSet mPendingScanPkgs;
        /**
         * Read and written under the outer AvEngineSyncWrapper monitor, not this wrapper's, and
         * reset by waitForInit before each init.
         */
        private boolean mIsReady ;
        private ArrayList mScanResults = new ArrayList();
        private boolean mIsScanning = false;
        /**
         * Chooses the key onProgress matches against: the APK package name when true, the file
         * path when false.
         */
        private boolean mScanInstalled = true;

        synchronized public List waitForScanFile(final List filesPath,long timeout) {
            // wait releases this monitor, so a second caller can enter during a scan; the flag
            // makes it fail instead of mixing its items into the pending set.
            if(mIsScanning){
                throw new IllegalStateException();
            }
            mScanInstalled = false;
            mScanResults.clear();

            final IDeepScan deepScaner = mDeepScaner;
            if(deepScaner!=null){
                try {
                    deepScaner.setOption("scan.cloudfirst",Utils.checkWifiAvailable(App.getAppCtx())?"1":"0");
                } catch (RemoteException e) {
                }
            }

            if (mPendingScanPkgs == null ||  mPendingScanPkgs.size() == 0 ){
                mPendingScanPkgs = new LinkedHashSet(filesPath);
                mIsScanning = true;

                // The thread iterates its own copy, so the caller may change filesPath after the
                // call returns.
                final ArrayList pathsCopy = new ArrayList(filesPath);

                // Running submission on its own thread lets the caller reach wait and release this
                // monitor, which onProgress needs to record results.
                if(deepScaner!=null){
                    // Files are submitted on a separate thread; results arrive through onProgress
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(String path :(ArrayList<String>) pathsCopy){
                                try {
                                    deepScaner.scanFile(path,null);
                                } catch (RemoteException e) {
                                }
                            }
                        }
                    }).start();
                }

            }

            // The body runs at most once: after one wait of up to timeout ms the set is cleared,
            // so unreported items are dropped and only results already collected are returned.
            while((mPendingScanPkgs!=null && mPendingScanPkgs.size() > 0)){
                try {
                    // Ends early on notifyAll from onProgress when the set empties, or from
                    // onError after a single failed item.
                    wait(timeout);
                } catch (InterruptedException e) {
                }
                if( !mPendingScanPkgs.isEmpty() ){
                }
                mPendingScanPkgs.clear();
            }

            mIsScanning = false;
            return getScanResult(true);
        }

        synchronized public List waitForScanApp(List pkgsName, long timeout) {
            if(mIsScanning ){
                throw new IllegalStateException();
            }
            mScanInstalled = true;
            mScanResults.clear();

            IDeepScan deepScaner = mDeepScaner;
            if(deepScaner!=null){
                try {
                    deepScaner.setOption("scan.cloudfirst",Utils.checkWifiAvailable(App.getAppCtx())?"1":"0");
                    // Each engine.enabled value pairs an engine number with an on/off flag from
                    // user settings that default to on, e.g. "2:1".
                    deepScaner.setOption("engine.enabled","2:"+ (DefaultSharedPrefWrapper.getInstance().getBoolean("setting_auto_scan_virus",true)?"1":"0"));
                    deepScaner.setOption("engine.enabled","7:"+ (DefaultSharedPrefWrapper.getInstance().getBoolean("setting_cloud_plan",true)?"1":"0"));
                } catch (RemoteException e) {
                }
            }

            if (mPendingScanPkgs == null ||  mPendingScanPkgs.size() == 0 ){
                mPendingScanPkgs = new LinkedHashSet(pkgsName);
                mIsScanning = true;

                // Packages are submitted on the calling thread while this monitor is held, so
                // results arriving during submission block in onProgress until wait releases it.
                for(Object pkgName:mPendingScanPkgs){
                    try {
                        DeepScanFactory.scanPackage(deepScaner,(String)pkgName);
                    } catch (RemoteException e) {
                    }

                }
            }

            while((mPendingScanPkgs!=null && mPendingScanPkgs.size() > 0)){
                try {
                    wait(timeout);
                } catch (InterruptedException e) {
                }
                if( !mPendingScanPkgs.isEmpty() ){
                }
                mPendingScanPkgs.clear();
            }

            mIsScanning = false;
            return getScanResult(true);
        }

        synchronized public List getScanResult(boolean reset){
            // Returns a copy so callers never see later additions; reset clears the shared list
            // for the next scan.
            ArrayList copys = new ArrayList(mScanResults);
            if(reset )
                mScanResults.clear();
            return copys;
        }

        @Override
        public void onFinished(List lst, boolean isInstalled) throws RemoteException {
            IScanCallback scanCallback = mScanCallback;
            if(scanCallback!=null)
                scanCallback.onFinished(lst,isInstalled);
        }

        @Override
        public void onReady(){
            synchronized (AvEngineSyncWrapper.this){
                mIsReady = true;
                AvEngineSyncWrapper.this.notifyAll();
            }
        }

        public void waitForReady(){
            synchronized (AvEngineSyncWrapper.this){
                // No overall timeout: the 2000 ms wait only re-checks the flag and interrupts are
                // swallowed, so this blocks until onReady is delivered.
                while( !mIsReady ){
                    try {
                        AvEngineSyncWrapper.this.wait(2000);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }
        }

        @Override
        public void onProgress(final ScanProgress scanProgress) throws RemoteException{
            if(scanProgress==null || scanProgress.result==null)
                return;

            IScanCallback scanCallback = mScanCallback;
            if(scanCallback!=null){
                scanCallback.onProgress(scanProgress);
                return;
            }

            ScanResult sResult = scanProgress.result;
            int state = sResult.state;
            // Only progress with state 127 updates the pending set; other states are ignored here.
            if(state==127){
                // Both file and package scans need apkInfo present; a result without it never
                // removes its pending item.
                if( sResult == null || sResult.fileInfo == null || sResult.fileInfo.apkInfo == null  ){
                    return;
                }

                if(mScanInstalled){
                    String pageName = sResult.fileInfo.apkInfo.packageName;
                    synchronized (this) {
                        if(mPendingScanPkgs!=null && mPendingScanPkgs.size()>0){
                            // remove returns false for items not pending or already reported, so a
                            // repeated report adds no second result.
                            if(mPendingScanPkgs.remove(pageName)){
                                mScanResults.add(sResult);
                            }
                        }
                        if(mPendingScanPkgs!=null && mPendingScanPkgs.size()==0)
                            notifyAll();
                    }
                }else{
                    String filePath = sResult.fileInfo.filePath;
                    synchronized (this) {
                        if(mPendingScanPkgs!=null && mPendingScanPkgs.size()>0){
                            if(mPendingScanPkgs.remove(filePath))
                                mScanResults.add(sResult);
                        }

                        if(mPendingScanPkgs!=null && mPendingScanPkgs.size()==0){
                            notifyAll();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int posPkgIndex, FileInfo fileInfo, String errorMsg) {
            synchronized (this){
                // Wakes the scan wait without touching the pending set, which the waiting call
                // then clears.
                notifyAll();
            }
        }

        @Override
        public void onStop() throws RemoteException {
            if(mScanCallback != null){
                mScanCallback.onStop();
            }
        }
    }

    public AvEngineSyncWrapper(Context context){
        mContext = context.getApplicationContext();
        mScanCallbackWrapper = new ScanCallbackWrapper();
        mAvEngineConn = new AvEngineConn(mContext);
    }

    public void registerCallBack(IScanCallback cb){
        this.mScanCallback = cb;
    }

    public boolean isInited() {
        return mIsInited;
    }

    public boolean waitForInit(){
        // A reconnect hands out a new binder, and the engine behind it is set up again.
        if(mIsInited && mDeepScaner == mAvEngineConn.getDeepScanner())
            return true;
        // Clearing the ready flag before init makes waitForReady wait for a fresh onReady rather
        // than one from an earlier engine.
        mIsInited = false;
        mScanCallbackWrapper.mIsReady = false;

        boolean isOk = true;
        if(!mAvEngineConn.waitForConnected(5000)){
            isOk =false;
        }else{
            mDeepScaner = mAvEngineConn.getDeepScanner();
            if(mDeepScaner==null){
                isOk = false;
            }else{
                try {
                    mDeepScaner.registerCallback(mScanCallbackWrapper);
                    mDeepScaner.init();
                } catch (RemoteException e) {
                    // Returns without marking init done, so the next waitForInit call runs init
                    // again.
                    return false;
                }
                mScanCallbackWrapper.waitForReady();
                mIsInited = true;
            }
        }

        return isOk;
    }

    /**
     * Submits packages without waiting; outcomes reach only the registered callbacks.
     */
    public void scanApp(List files){
        IDeepScan deepScaner = mDeepScaner;
        if(deepScaner!=null){
            try {
                DeepScanFactory.scanPackageList(deepScaner,files);
            } catch (Exception e) {
            }
        }
    }

    public List waitForScanApp(List pkgs){
        waitForInit();
        // Allows 10 seconds per package, e.g. 3 packages give 30000 ms; the result of waitForInit
        // is not checked.
        List results = mScanCallbackWrapper.waitForScanApp(pkgs,10*pkgs.size()*1000);
        return results;
    }


    public List waitForScanFilePath(List files){
        waitForInit();
        List results = mScanCallbackWrapper.waitForScanFile(files,10*files.size()*1000);
        return results;
    }

    public void onDestroy(){
        if(mDeepScaner!=null)
            try {
                mDeepScaner.uninit();
            } catch (RemoteException e) {
            }
        mAvEngineConn.waitForDisconnected();
        mScanCallback = null;
    }
}
