/*
 * Binds to DeepScanService and holds the IDeepScan proxy it hands back. Service callbacks update
 * the connection state under this object's monitor. onServiceConnected wakes threads blocked in
 * waitForConnected, which first requests the binding through bindServiceIfNeed. unbindService
 * drops the binding but keeps the last proxy.
 */
package com.qihoo.mkiller.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.qihoo.mkiller.util.ContextHelper;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.IDeepScan;

public class AvEngineConn implements ServiceConnection, IBinder.DeathRecipient{
    final static private String TAG = AvEngineConn.class.getSimpleName();
    private final static  boolean DEBUG = false;
    private Context mContext;
    /**
     * True once bindService reported success; bindServiceIfNeed skips binding while it is set, so
     * repeated calls do not bind again.
     */
    private boolean mIsBinded = false;
    private boolean mIsConnected = false;
    private IDeepScan mDeepScan;

    public AvEngineConn(Context context){
        mContext = context.getApplicationContext();
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder service) {
        synchronized (this){
            mDeepScan = IDeepScan.Stub.asInterface(service);
            mIsConnected = true;
            // Wakes threads in waitForConnected so they see mIsConnected without sitting out the
            // rest of their 500 ms wait.
            notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing mIsBinded makes the next bindServiceIfNeed bind again; the previous proxy is
        // dropped.
        synchronized (this){
            mIsBinded = false;
            mIsConnected = false;
            mDeepScan = null;
        }
    }

    @Override
    public void binderDied() {

    }

    public void bindServiceIfNeed(){
        if(!mIsBinded)
            mIsBinded = ContextHelper.bindService(mContext,DeepScanService.class,null,this,Context.BIND_AUTO_CREATE);
    }


    public void unbindService(){
        if(mIsBinded){
            ContextHelper.unbindService(mContext,this);
            mIsBinded = false;
            mIsConnected = false;
        }
    }

    /**
     * Timeout is in milliseconds and is checked only after each 500 ms wait, so 5000 can take up
     * to about 5500 ms. An interrupt ends the wait early. The result says whether a proxy is held,
     * not whether it is connected now.
     */
    public boolean waitForConnected(long timeout){
        bindServiceIfNeed();
        // With no binding there is nothing to wait for; the result only reflects a proxy left from
        // an earlier connection.
        if(!mIsBinded)
            return mDeepScan!=null;

        synchronized (this){
            long now = SystemClock.elapsedRealtime();
            while( !mIsConnected ){
                try{
                    wait(500);
                }catch (InterruptedException e){
                    break;
                }
                if(Math.abs(SystemClock.elapsedRealtime() - now)>timeout){
                    break;
                }
            }
        }

        return mDeepScan!=null;
    }

    public boolean waitForDisconnected(){
        unbindService();
        // Unbinds without waiting for any callback and returns true in every case.
        return true;
    }

    public boolean isConnected(){
        return mIsConnected;
    }

    public IDeepScan getDeepScanner(){
        return mDeepScan;
    }

}
