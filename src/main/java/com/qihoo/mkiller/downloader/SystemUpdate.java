/*
 * Abstract base for a vendor-specific system update. It holds the package URL, checksum, name,
 * size and needed space, and runs the steps shared by all vendors, while subclasses supply the
 * connection, paths, validity check and update UI. startDownload stores the caller's handler and
 * starts a thread that opens the downloading dialog. unpack extracts an archive beside itself
 * while a timer polls its progress monitor; stopUnpack clears that monitor from another thread,
 * and unpack reads it afterwards to tell a user stop from a finished run. checkSpace, checkBattery
 * and checkWifi test free storage, charge and Wi-Fi separately.
 */
package com.qihoo.mkiller.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Timer;

import unnamed.Archive;
import unnamed.ArchiveException;
import unnamed.UnpackProgress;

public abstract class SystemUpdate {
    protected float mNeedSize;
    protected String mUrl;
    protected String mSha1;
    protected String mUpdateActivityName;
    protected String mPackageName;
    protected int mPackageSize;
    /**
     * Volatile because stopUnpack may set it to null from another thread while unpack is blocked
     * in extractAll.
     */
    protected volatile UnpackProgress mProgressMonitor;
    protected String mLocalPath;
    protected boolean mIsSdcard;

    Context mContext;
    Downloader mDownloader;
    Handler mHandler;
    /**
     * A new timer is created for each unpack. It is cancelled by unpack when it ends or fails, by
     * stopUnpack, and by the polling task once it reads 100 percent.
     */
    volatile Timer mTimer;

    /**
     * The handler is only stored here; the new thread does nothing but launch the downloading
     * dialog.
     */
    public void startDownload(Handler handle) {
        mHandler = handle;
        Thread starthandlerthread = new Thread(new SystemUpdate$MyRunnable(this, this));
        starthandlerthread.start();
    }

    public abstract void openSystemUpdateUI();

    public abstract HttpURLConnection getConnection(int start, int end);

    public abstract String getSdcardPath();

    public abstract int getPackageSize();

    public abstract boolean isValidPackage();

    public abstract boolean unpackEx(Handler mainHandler);

    public abstract void clearUnpackDir();

    public boolean unpack(String file, Handler mainHandler) {
        // The output directory is the archive's own directory: for "/sdcard/update.zip" the index
        // is 7 and the path is "/sdcard/", so extraction targets "/sdcard//". A name with no slash
        // gives index -1, an empty path, and the target "/".
        int index = file.lastIndexOf("/");
        String path = file.substring(0, index + 1);
        boolean res = false;
        try {
            Qlog.i("unpack", "unpack begin");
            Archive zip = new Archive(file);
            zip.setCharset("GBK");
            mProgressMonitor = zip.getProgressMonitor();
            
            // Polling starts at once and repeats every 300 ms, posting the percent to mainHandler
            // while extractAll blocks this thread.
            mTimer = new Timer();
            mTimer.schedule(new SystemUpdate$UnpackProcessTask(this, mainHandler, mProgressMonitor), 0, 300);
            
            if (zip.isValid()) {
                zip.extractAll(path + "/");
                // stopUnpack sets the monitor to null during extraction, so null here means the
                // run was cancelled, not finished.
                if (mProgressMonitor == null) {
                    Qlog.i("unpack", "user stop!");
                    res = false;
                } else {
                    Qlog.i("unpack", "unpack end");
                    res = true;
                }
            }
        } catch (ArchiveException e) {
            Qlog.i("unpack", "error!");
            e.printStackTrace();
            // The polling timer is cancelled before returning.
            if (mTimer != null) {
                mTimer.cancel();
            }
            return false;
        }
        // Reached after success, a user stop or an invalid archive (res stays false). Clearing the
        // monitor makes a later stopUnpack do nothing.
        mTimer.cancel();
        mProgressMonitor = null;
        return res;
    }
    
    /**
     * Cancels the running extraction through its monitor and stops polling; when the monitor is
     * already null, nothing happens.
     */
    public void stopUnpack() {
        if (mProgressMonitor != null) {
            mProgressMonitor.cancel();
            mProgressMonitor = null;
            mTimer.cancel();
        }
    }

    /**
     * Clears the unpack directory first, then compares free external storage with the needed size,
     * both in GB. A package file already present reduces the amount still needed.
     */
    public boolean checkSpace() {
        clearUnpackDir();
        float needsize = getNeedSize();
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        // 获取block的SIZE
        long blocSize = statfs.getBlockSize();
        // 获取BLOCK数量
        long totalBlocks = statfs.getBlockCount();

        // 空闲的Block的数量
        long availaBlock = statfs.getAvailableBlocks();
        Qlog.i("SystemUpdate", "checkSpace block大小:" + blocSize + "," + "block数目:"
                + totalBlocks + "," + "总大小:" + totalBlocks * blocSize / 1024 + "KB");
        Qlog.i("SystemUpdate", "checkSpace 可用的block数目:" + availaBlock + "," + "剩余空间:"
                + availaBlock * blocSize / 1024 + "KB");
        File packageFile = new File(Environment.getExternalStorageDirectory() + "/"
                + SystemUpdateFactory.getSystemUpdateInstance().getPackageName());
        // Example: needsize 3.5 with a 1 GB package file present requires more than 2.5 GB free;
        // 2,000,000 free blocks of 4096 bytes are about 7.63 GB, so this returns true. Equal
        // values return false. The file name comes from the factory's current instance, not from
        // this object.
        if ((availaBlock * blocSize / 1024f / 1024f / 1024f) > (packageFile.exists() ? (needsize - ((float) packageFile
                .length() / 1024f / 1024f / 1024f)) : needsize))
            return true;
        else
            return false;
    }

    public boolean checkBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky battery broadcast without keeping
        // any registration.
        Intent batteryStatus = App.getAppCtx().registerReceiver(null, ifilter);
        
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
        boolean present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        
        // Level 29 on scale 100 gives 0.29, which is below 0.3, so false. A scale of 0 gives
        // Infinity or NaN, and neither is below 0.3, so the check passes.
        float batteryPct = level / (float) scale;
        
        if (batteryPct < 0.3) {
            return false;
        }
        
        return true;
    }

    public boolean checkWifi() {
        return Utils.checkWifiAvailable(App.getAppCtx());
    }

    /**
     * Removes the downloaded package from the root of external storage and the records InfoDao
     * holds.
     */
    public void clearRecordAndFile() {
        String packagename = getPackageName();
        String path = Environment.getExternalStorageDirectory().toString();
        File packagefile = new File(path, packagename);
        InfoDao infoDao = new InfoDao(App.getAppCtx());
        packagefile.delete();
        infoDao.deleteAllRecords();

    }

    /**
     * Strings start empty and sizes at zero; callers fill them through the setters.
     */
    public SystemUpdate(Context context) {
        mContext = context;
        mNeedSize = 0;
        mUrl = "";
        mSha1 = "";
        mUpdateActivityName = "";
        mPackageName = "";
        mPackageSize = 0;
        mProgressMonitor = null;
        mLocalPath = "";
        mIsSdcard = false;

    }

    public void setNeedSize(float size) {
        this.mNeedSize = size;
    }

    public float getNeedSize() {
        return this.mNeedSize;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setUpdateActivity(String activity) {
        this.mUpdateActivityName = activity;
    }

    public void setSha1(String sha1) {
        this.mSha1 = sha1;
    }

    public String getSha1() {
        return this.mSha1;
    }

    public void setPackageName(String packagename) {
        this.mPackageName = packagename;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageSize(int size) {
        this.mPackageSize = size;
    }

    /**
     * The argument is ignored; this returns the stored size and is separate from the abstract
     * no-argument getPackageSize.
     */
    public int getPackageSize(int size) {
        return this.mPackageSize;
    }

    public void setLocalPath(String path) {
        this.mLocalPath = path;
    }

    public void setSdcard(boolean val) {
        this.mIsSdcard = val;
    }

    public String getLocalPath() {
        return this.mLocalPath;
    }
}
