/*
 * Coordinates a resumable download of an update package split across THREAD_COUNT threads.
 * checkExistingFile weighs storage space, the file on disk, its SHA-1 and saved progress records
 * to decide between stop (0), download (1) and use the file as is (2); start2 opens
 * DownloadingDialog with that state, and runDownload preallocates the file and starts one
 * DownloadThread per byte range. Most state is static and shared with the workers, which add to
 * the totals under the Downloader class lock, wait on sDbManager while paused and read the
 * volatile mPaused, mCancelled, mFailed and mFinished flags. Progress and results reach the UI
 * only as numbered messages on sUiHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.downloader.DownloadingDialog;
import com.qihoo.mkiller.downloader.NetChangeReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Downloader
{
    /**
     * Worker threads of the current run; null before runDownload and after cancel.
     */
    private Thread[] mThreads;
    
    public static int sDownloadCount;
    
    /**
     * Number of workers and byte ranges; sThreadDead has a matching 10 entries.
     */
    public static final int THREAD_COUNT = 10;
    
    /**
     * Workers read this on every chunk; resume must also notify sDbManager to wake those already
     * waiting.
     */
    volatile boolean mPaused;
    
    /**
     * Set when the workers start; the base of the elapsed time behind the speed figure.
     */
    public static long sStartTime;
    
    /**
     * Shared progress store, and also the monitor that paused workers wait on and resume notifies.
     */
    public static DownloadInfoDao sDbManager = new DownloadInfoDao(App.a());
    
    /**
     * Count of dead threads, including the one deciding, at which the whole download fails.
     */
    public static final int RETRY_LIMIT = 3;
    
    /**
     * Consecutive failed passes after which a worker counts itself dead.
     */
    public static final int DEAD_THREAD_LIMIT = 5;
    
    private String mSha1;
    
    private static long sLastTick;
    
    private static volatile int sState;
    
    /**
     * Registered with this controller by runDownload and unregistered by cancel.
     */
    private NetChangeReceiver mNetReceiver;
    
    
    private static Object sLock;
    
    
    /**
     * sUiHandler is static, so each new Downloader redirects the messages of all workers to its
     * handler.
     */
    public Downloader(Context context, Handler handler)
    {
        if (sDbManager == null)
        {
            sDbManager = new DownloadInfoDao(context);
        }
        sUiHandler = handler;
    }
    
    /**
     * Streams the file through SHA-1 in 8 KB chunks and returns the digest as hex via
     * BitSetUtil.toHexString; the stream is closed even when reading fails.
     */
    private static String computeSha1(File file) throws NoSuchAlgorithmException, IOException
    {
        InputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            int read;
            while (true)
            {
                read = inputStream.read(buffer);
                if (read == -1)
                {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            return BitSetUtil.toHexString(digest.digest());
        }
        finally
        {
            inputStream.close();
        }
    }
    
    /**
     * Runs the file check and, unless it returns 0, opens DownloadingDialog with the URL, the
     * expected hash from getTargetPath under the sha1 extra, the thread count and the state;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
     */
    public void start2(Context context, UpdatePackageBase task, Handler handler, int threadNum)
    {
        sHandler = handler;
        if (sDbManager == null)
        {
            sDbManager = new DownloadInfoDao(context);
        }
        sTask = task;
        int downloadState = checkExistingFile(task.getFileName(), task.getUrl(), task.getRequiredSpace(), task.getTargetPath());
        
        if (0 != downloadState)
        {
            Intent i = new Intent(context, DownloadingDialog.class);
            
            String downloadPath = task.getTargetPath();
            
            String downloadUrl = task.getUrl();
            
            i.putExtra("url", downloadUrl);
            i.putExtra("sha1", downloadPath);
            i.putExtra("threadnum", threadNum);
            i.putExtra("downloadstate", downloadState);
            
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }
    }
    
    private static UpdatePackageBase sTask;
    
    
    /**
     * Expected package size in bytes; set by checkExistingFile and runDownload and read by workers
     * for percentages.
     */
    static long sFileSize;
    
    /**
     * Returns 0 when the storage check fails, 1 when the package has to be downloaded
     * and 2 when a complete package is already present.
     */
    public static int checkExistingFile(String fileName, String url, float requiredSpace, String targetPath)
    {
        // The size is refreshed before any early return, so the comparisons below and later runs
        // see the current value.
        sFileSize = SystemUpdateUtil.getSystemUpdate().fetchFileSize();
        
        // A non-zero count means an earlier run left partial progress.
        int reCount = sDbManager.getRecordCount();
        
        if (!SystemUpdateUtil.getSystemUpdate().checkSpace())
            return 0;
        String sha1 = null;
        File temp = new File(SystemUpdateUtil.getSystemUpdate().getStoragePath());
        boolean hasPack = temp.exists();
        
        // With no file on disk, saved offsets point at nothing, so they are dropped and a fresh
        // download is needed.
        if (!hasPack)
        {
            Logger.info("Downloader", "condition A");
            sDbManager.deleteAllRecords();
            return 1;
        }
        
        if (hasPack)
        {
            // An empty expected hash skips hashing; if hashing fails sha1 stays null and
            // equalsIgnoreCase returns false.
            if (!targetPath.equals(""))
            {
                try
                {
                    sha1 = computeSha1(temp);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                
                // A matching hash means the file is complete, so progress is cleared and the
                // download skipped.
                if (targetPath.equalsIgnoreCase(sha1))
                {
                    Logger.info("Downloader", "condition B");
                    sDbManager.deleteAllRecords();
                    return 2;
                }
            }
        }
        if (reCount != 0 && !hasPack)
        {
            Logger.info("Downloader", "condition C");
            sDbManager.deleteAllRecords();
            return 1;
        }
        
        // runDownload sizes the file to its full length up front, so a full-length file with saved
        // progress and a non-matching hash is a partial download to resume, with records kept.
        if (!targetPath.equals("") && reCount != 0)
        {
            if (!targetPath.equalsIgnoreCase(sha1))
            {
                if (temp.length() == sFileSize)
                {
                    Logger.info("Downloader", "condition D");
                    return 1;
                }
            }
        }
        
        // Same resume case when no hash is expected: saved rows plus a full-length file.
        if (reCount != 0 && temp.length() == sFileSize)
        {
            Logger.info("Downloader", "condition E");
            return 1;
        }
        
        try
        {
            ZipArchive zipFile = new ZipArchive(temp.getAbsoluteFile());
        }
        catch (ZipException e)
        {
            Logger.info("Downloader", "condition F");
            e.printStackTrace();
        }
        
        // Otherwise the file is accepted if the package validity check passes, or deleted with its
        // records so the next download starts over.
        if (SystemUpdateUtil.getSystemUpdate().isPackageValid())
            return 2;
        else
        {
            Logger.info("Downloader", "condition H");
            sDbManager.deleteAllRecords();
            temp.delete();
            return 1;
        }
    }
    
    /**
     * Per-thread mark set after DEAD_THREAD_LIMIT failures and cleared by any successful chunk;
     * counted to decide when the download fails.
     */
    public static volatile boolean[ ] sThreadDead = new boolean[ 10];
    
    /**
     * Set by cancel; workers stop at their next chunk.
     */
    volatile boolean mCancelled;
    
    /**
     * Set once too many workers are dead; the others stop at their next chunk.
     */
    volatile boolean mFailed;
    
    /**
     * Set under the Downloader class lock by the worker that ends the download, so the rest exit
     * without repeating that work.
     */
    volatile boolean mFinished;
    
    private volatile int mPending;
    
    /**
     * Workers of this run that ended without error; compared with THREAD_COUNT to detect
     * completion.
     */
    volatile int mNormalDeadCount;
    
    /**
     * Resets the run flags and counters and registers the network receiver. State 2 goes straight
     * to finishDownload without a hash check; any other state preallocates the file, sends the
     * size in message 0, adds saved offsets to sTotalSize and starts THREAD_COUNT workers, and an
     * exception during this setup sends message 2.
     */
    public void runDownload(int downloadState)
    {
        mCancelled = false;
        mFailed = false;
        mFinished = false;
        mPending = 0;
        mNormalDeadCount = 0;
        
        // Cleared before the saved offsets are added back below.
        Downloader.sTotalSize = 0;
        
        mSha1 = SystemUpdateUtil.getSystemUpdate().getTargetPath();
        
        sState = 0;
        mNetReceiver = new NetChangeReceiver();
        mNetReceiver.setDownloadController(this);
        NetChangeReceiver.register(mNetReceiver);
        
        File targetFile = new File(SystemUpdateUtil.getSystemUpdate().getStoragePath());
        if (downloadState == 2)
        {
            finishDownload(sUiHandler, targetFile, false);
        }
        else
        {
            try
            {
                sFileSize = SystemUpdateUtil.getSystemUpdate().fetchFileSize();
                Logger.info("DownloadThread", "mFileSize : " + sFileSize);
                sUiHandler.sendEmptyMessage(11);
                
                // Preallocating to the full size lets each worker seek to its own range and write
                // in any order.
                RandomAccessFile raf = new RandomAccessFile(targetFile, "rws");
                try
                {
                    raf.setLength(sFileSize);
                }
                finally
                {
                    raf.close();
                }
                
                sStartTime = System.currentTimeMillis();
                Message msg = new Message();
                msg.what = 0;
                msg.getData().putLong("FileSize", sFileSize);
                sUiHandler.sendMessage(msg);
                // Saved progress counts toward the total so the percentage resumes where it
                // stopped, e.g. records at 5000 and 8000 start sTotalSize at 13000.
                for (int i = 0; i < THREAD_COUNT; ++i)
                {
                    DownloadBlock block = sDbManager.queryRecord(SystemUpdateUtil.getSystemUpdate().getUrl(), i);
                    if (block != null)
                        sTotalSize += block.getOffset();
                }
                // Only bytes fetched in this session feed the speed figure.
                sCurrentTotal = 0;
                // Ceiling division so the ranges cover every byte: a 1,000,005-byte file gives
                // 100,001-byte blocks, and the last range ends past the end of the file.
                int blockSize = (int) ((sFileSize + THREAD_COUNT - 1) / THREAD_COUNT);
                
                mThreads = new Thread[THREAD_COUNT];
                
                // Dead marks from an earlier run must not count toward this run's failure limit.
                for (int i = 0; i < THREAD_COUNT; i++)
                {
                    sThreadDead[i] = false;
                }
                
                for (int num = 0; num < THREAD_COUNT; ++num)
                {
                    // Parsing the URL here makes a malformed address throw before any worker
                    // starts, which sends message 2.
                    new URL(SystemUpdateUtil.getSystemUpdate().getUrl());
                    mThreads[num] = new DownloadThread(this, SystemUpdateUtil.getSystemUpdate(), num, blockSize);
                    mThreads[num].start();
                }
                RepairReporter.getInstance(App.a()).sendMessageReport("KEY_REPORT_UPDATE_SYSTEM_DOWNLOAD_STATE", "Download", "begin");
            }
            catch (Exception e)
            {
                sUiHandler.sendEmptyMessage(2);
            }
        }
    }
    
    /**
     * Synchronized so overlapping cancels do not unregister the receiver twice. Interrupting the
     * workers also ends a wait on sDbManager, so paused threads see the cancel; saved records are
     * left, so a later run can resume.
     */
    public synchronized void cancel()
    {
        mCancelled = true;
        if (mNetReceiver != null)
        {
            NetChangeReceiver.unregister(mNetReceiver);
            mNetReceiver = null;
        }
        if (mThreads != null)
        {
            for (int i = 0; i < mThreads.length; ++i)
            {
                Thread t = mThreads[i];
                if (t != null)
                    t.interrupt();
            }
            mThreads = null;
        }
        sCurrentTotal = 0;
    }
    
    /**
     * Verifies the finished file and reports through sUiHandler: with needCheck it first sends a
     * 100% progress message and message 13, then hashes the file when an expected hash is set. An
     * invalid package gives message 7, a hash mismatch 5, and otherwise 6 followed by unpacking,
     * which ends in 12 on success or 7 on failure.
     */
    public void finishDownload(Handler upgradeUi, File targetFile, boolean needCheck)
    {
        String fileSha1 = null;
        String sha1;
        
        if (!needCheck)
        {
            // An empty expected hash turns off the comparison below.
            sha1 = "";
        }
        else
        {
            Message msg = new Message();
            msg.what = 1;
            msg.getData().putInt("Percent", 100);
            msg.getData().putLong("CurrentSize", sFileSize);
            msg.getData().putInt("Speed", 0);
            sUiHandler.sendMessage(msg);
            
            sUiHandler.sendEmptyMessage(13);
            
            sha1 = SystemUpdateUtil.getSystemUpdate().getTargetPath();
            Logger.info("DownloadThread", "cur_sha1 : " + fileSha1);
            if (!sha1.equals(""))
            {
                try
                {
                    fileSha1 = computeSha1(targetFile);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        boolean checkVerify = SystemUpdateUtil.getSystemUpdate().isPackageValid();
        Logger.info("unpack", "isValidPackage : " + checkVerify);
        if (!checkVerify)
        {
            sUiHandler.sendEmptyMessage(7);
        }
        else
        {
            // If hashing failed, fileSha1 is null, so any non-empty expected hash counts as a
            // mismatch.
            if (!sha1.equals("") && !sha1.equalsIgnoreCase(fileSha1))
            {
                sUiHandler.sendEmptyMessage(5);
            }
            else
            {
                RepairReporter.getInstance(App.a()).sendMessageReport("KEY_REPORT_UPDATE_SYSTEM_DOWNLOAD_STATE", "Download", "end");
                sUiHandler.sendEmptyMessage(6);
                if (!SystemUpdateUtil.getSystemUpdate().unpackPackage(sUiHandler))
                {
                    sUiHandler.sendEmptyMessage(7);
                }
                else
                {
                    sUiHandler.sendEmptyMessage(12);
                }
            }
            Logger.info("DownloadThread", "download ok");
        }
    }
    
    /**
     * Workers block only at their next chunk, after the read in progress returns.
     */
    public void pause()
    {
        mPaused = true;
    }
    
    /**
     * Clearing the flag alone would not wake workers already waiting, so notifyAll on the same
     * sDbManager monitor is needed.
     */
    public void resume()
    {
        mPaused = false;
        synchronized (Downloader.sDbManager)
        {
            Downloader.sDbManager.notifyAll();
        }
    }
    /**
     * Requests url to gather its Set-Cookie headers into one Cookie value led by a fixed style
     * entry, requests url again with that cookie and counts the response bytes, then requests a
     * fixed package address with the cookie and a fixed Referer, logging any error-stream text and
     * the size of a 200 response. Response bodies are only counted, never stored.
     */
    public static void downloadWithCookies(String url) {
    	HttpURLConnection con = null;
        try {
            URL tempUrl = new URL(url);  
            con = (HttpURLConnection) tempUrl.openConnection();  
            con.setConnectTimeout(3000);  
            HttpURLConnection.setFollowRedirects(true);  
            con.setDoOutput(true);  
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");  
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
            con.setRequestProperty("Content-Language", "zh-cn");  
            con.setRequestProperty("Connection", "keep-alive");  
            con.setRequestProperty("Cache-Control", "no-cache");  
              
             
            String cookieVal = null;
        	if(con.getResponseCode() == 200)
        	{
                String ck="";  
                // A missing Set-Cookie header gives an empty list, so the cookie holds only the
                // fixed entry.
                List<String> cookie = con.getHeaderFields().get("Set-Cookie");  
                if (cookie == null)
                    cookie = Collections.emptyList();
                
                Iterator<String> it = cookie.iterator();  
                StringBuffer sb = new StringBuffer();  
                String temp = "";  
                sb.append("eos_style_cookie=default; "); 
                while (it.hasNext()) {  
                    temp = it.next();  
                    sb.append(temp);  
                }  
                
                ck=sb.toString();  
                Logger.info("OPPO", ck);
                cookieVal = ck;
                  
        	}
            con.disconnect();  
            con = null; 
              
            con = (HttpURLConnection) tempUrl.openConnection();  
            con.setConnectTimeout(3000);  
            HttpURLConnection.setFollowRedirects(true);  
            con.setDoOutput(true);  
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");  
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
            con.setRequestProperty("Content-Language", "zh-cn");  
            con.setRequestProperty("Connection", "keep-alive");  
            con.setRequestProperty("Cache-Control", "no-cache");  
            con.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");  
            con.setRequestProperty("Cookie", cookieVal);  
            
            if(con.getResponseCode() == 200)
            {
            	InputStream is = con.getInputStream();
            	byte[] b = new byte[2048];
            	int size = 0;
            	int total = 0;
            	while((size = is.read(b)) != -1)
            	{
            		total += size;
            	}
            	is.close();
            	Logger.info("OPPO", "size :" + total);
                  
                con.disconnect();  
            }
            
            con.disconnect();
            con = (HttpURLConnection) (new URL("http://fs.oppo.com/3/oppowww/androidrom/r8207/R8207_11_A.14_OTA_014_all_201512131418.zip")).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(3000);  
            HttpURLConnection.setFollowRedirects(true);  
            con.setDoOutput(true);  
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");  
            con.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");  
            con.setRequestProperty("Connection", "keep-alive");  
            con.setRequestProperty("HeaderEnd", "CRLF");  
            con.setRequestProperty("Upgrade-Insecure-Requests","1");  
            con.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");  
            con.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");  
            con.setRequestProperty("Cookie", cookieVal);
            
            con.setRequestProperty("Referer","http://bbs.coloros.com/oppo.php?mod=romdownload&rs=http://fs.oppo.com/3/oppowww/androidrom/r8207/R8207_11_A.14_OTA_014_all_201512131418.zip");
            
            int responseCode = con.getResponseCode();
            InputStream is = con.getErrorStream();
            
            while(is != null && is.available()!=0)  
            {  
                byte[] b = new byte[1024];  
                is.read(b);  
                Logger.info("OPPO", "error text :" + new String(b));
            }
            if(responseCode == 200)
            {
            	InputStream ii = con.getInputStream();
            	byte[] b = new byte[2048];
            	int size = 0;
            	int total = 0;
            	while((size = ii.read(b)) != -1)
            	{
            		total += size;
            	}
            	Logger.info("OPPO", "size :" + total);
                  
                con.disconnect();  
            }
              
          } catch (Exception e) {  
              e.printStackTrace();  
              Logger.info("OPPO", "error!");
          }  
          con.disconnect();  
    }
    /**
     * Sends one request with browser-style headers and a fixed Referer and, on a 200 response,
     * logs all response headers; the connection is disconnected in finally whenever one was
     * opened.
     */
    public static void probeUrl(String url) {
    	HttpURLConnection con = null;
        try {
            URL tempUrl = new URL(url);  
            con = (HttpURLConnection) tempUrl.openConnection();  
            con.setConnectTimeout(3000);  
            HttpURLConnection.setFollowRedirects(true); 
            con.setRequestProperty("Connection", "keep-alive");  
            con.setRequestProperty("Referer", "http://fs.oppo.com/3/oppowww/androidrom/r8207");  
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");  
            con.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");  
            con.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");  
            con.setRequestProperty("HeaderEnd", "CRLF");  
              
             
        	if(con.getResponseCode() == 200)
        	{
        		
                int length = con.getContentLength();
                String headerStr = con.getHeaderFields().toString();
                
                Logger.info("OPPO", headerStr);
        	}
          } catch (Exception e) {  
              e.printStackTrace();  
          } finally {
              if (con != null)
                  con.disconnect();
          }
    }
    /**
     * Receives every progress and result message from the controller and its workers.
     */
    static Handler sUiHandler;
    
    /**
     * Bytes written overall, including offsets saved by earlier runs; workers add to it under the
     * class lock.
     */
    static volatile long sTotalSize;
    
    /**
     * Bytes fetched in this session only, the base of the speed figure; reset by runDownload and
     * cancel.
     */
    static volatile long sCurrentTotal;
    
    private static Handler sHandler;
    
    
}
