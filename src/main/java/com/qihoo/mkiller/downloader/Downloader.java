/*
 * Runs a resumable, multithreaded download of a system update package, then verifies and unpacks
 * it. checkDownloadState inspects the local file, the saved slice records and the expected SHA1 to
 * decide whether a download is needed, and StartDownloadDialog opens the progress screen with that
 * result. startDownload presizes the file and starts one DownloadThread per slice. Most state is
 * static and shared with those threads: the progress Handler, the byte counters, the failure
 * flags, and the InfoDao that stores per-slice offsets and also serves as the pause monitor.
 * Progress, errors and results reach the UI only as Handler messages told apart by their what
 * codes.
 */
package com.qihoo.mkiller.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.util.ByteConvertor;
import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApkParser;
import unnamed.PackageParseException;

//断点续传
public class Downloader {
	private static final String LOG_TAG = "Downloader";

    /**
     * Every DownloadThread reads this after each buffer; it is volatile so pause and resume take
     * effect without locking.
     */
    volatile boolean isPause = false;
    private static Handler mHandler = null;
    static Handler mDownloadingDialogHandler = null;
    private static SystemUpdate mDownloadInstance = null;
    private static Object g_lock;
    
    public static final int MAXRETRYTIMES = 5;
    public static final int MAXTHREADNUM = 10;
    public static final int MAXALLOWERRORTHREADNUM = 3;
    private Thread[] mThreadArray = null;
    /**
     * Besides storing slice offsets, this object is the monitor that paused threads wait on and
     * that resume notifies.
     */
    public static InfoDao mDAO = new InfoDao(App.getAppCtx()); 

    /**
     * mTotalSize holds package bytes written so far, including offsets restored from the DAO;
     * mCurrentSize holds bytes written since startDownload and is used only for speed. Threads
     * update both under the Downloader class lock.
     */
    volatile static long mTotalSize ;
    volatile static long mCurrentSize;
    static long mFileSize;
    private static long mLastTime = 0;
    public static int mNeedSpaceSize = 0;	//byte
	public static long mTime = 0;
    /**
     * One entry per slice id; true marks a slice that used up MAXRETRYTIMES, and these entries are
     * counted against MAXALLOWERRORTHREADNUM.
     */
    public static volatile boolean[] mExceptionThreadFlags = new boolean[MAXTHREADNUM];
	private NetChangeReceiver mNetChangeReceiver;
	private static volatile int done = 0;
	private volatile int mExceptionDeadThreadNum;
    /**
     * Each slice that ends without a pending error increments this under the class lock; reaching
     * MAXTHREADNUM triggers the final checks.
     */
    volatile int mNormalDeadThreadNum;
    /**
     * userExit is set by stopDownload and exceptionExit by a thread when too many slices fail;
     * bLock lets only one thread act on the download's outcome.
     */
    volatile boolean userExit = false;
    volatile boolean exceptionExit = false;
    volatile boolean bLock = false;
    private String mSha1 = null;
    
    /**
     * Streams the file through a SHA1 digest 8 KiB at a time and returns the hex form; the stream
     * is closed in finally even when the digest cannot be created or a read fails.
     */
    private static String getSha1(File file)  throws IOException, NoSuchAlgorithmException {
        InputStream fis =new FileInputStream(file);
        byte[] buffer =new byte[8192];
        int numRead =0;
        try {
            MessageDigest complete = MessageDigest.getInstance("SHA1");
            while(true) {
            	numRead =fis.read(buffer);
                if(numRead ==-1)
                	break;
                complete.update(buffer,0, numRead);
            }
            return ByteConvertor.toHex(complete.digest());
        }finally {
            fis.close();
        }
    }
    
	/**
	 * The handler goes into a static field, so every DownloadThread and every later call reports
	 * to the handler of the most recently constructed downloader.
	 */
	public Downloader(Context ctx, Handler handler){
		if(mDAO == null){
			mDAO = new InfoDao(ctx);
			}
    	mDownloadingDialogHandler = handler;
	}
	       
	/**
	 * The progress screen is launched only for state 1 (download needed) or state 2 (file already
	 * complete); state 0, returned when checkSpace fails, launches nothing.
	 */
	public void StartDownloadDialog(Context context, SystemUpdate systemUpdate, Handler handler, int threadnum){
		mHandler = handler;
		if(mDAO == null){
			mDAO = new InfoDao(context);
			}
		mDownloadInstance = systemUpdate;
		
		//安装包的名字和大小
		String package_name = systemUpdate.getPackageName();
		float need_size = systemUpdate.getNeedSize();

		String url = systemUpdate.getUrl();
		String sha1 = systemUpdate.getSha1();
		
		//check current download state 
		int downloadstate = checkDownloadState(package_name, url, need_size, sha1); 
		
		if(downloadstate != 0){
            Intent intent = new Intent(context, DownloadingDialog.class);
            intent.putExtra("url", systemUpdate.getUrl());
            intent.putExtra("sha1", systemUpdate.getSha1());
            intent.putExtra("threadnum", threadnum);
            intent.putExtra("downloadstate", downloadstate);
            // Android requires NEW_TASK to start an activity from a context that is not an
            // activity; SINGLE_TOP reuses the screen if it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
		}
	}
	
    /**
     * Returns 0 when checkSpace fails, 1 when the package must be downloaded or resumed, and 2
     * when the local file can be used as is. It refreshes mFileSize on each call and clears the
     * slice records when the file is missing, matches the SHA1 or proves invalid.
     */
    public static int checkDownloadState(String packageName, String downloadurl, float needspace, String sha1)
    {
		mFileSize = SystemUpdateFactory.getSystemUpdateInstance().getPackageSize();
		int recordnum = mDAO.getRecordNum();		
		int downloadstate = 0;
		String cur_sha1 = null;
		
		if(SystemUpdateFactory.getSystemUpdateInstance().checkSpace() == false){
			downloadstate = 0;
		}
		else{
			//check file
	        File file = new File(SystemUpdateFactory.getSystemUpdateInstance().getLocalPath());	
	        boolean exists = file.exists();
	        if(exists == false) {	//文件已被删除 or 第一次下载
	        	Qlog.i(LOG_TAG, "condition A");
	        	mDAO.deleteAllRecords();  //清除数据库记录
	            downloadstate = 1;		
	        }
	        else
	        {
	        //check sha1 value
		        if(exists && !sha1.equals("")){
		        	try {
						cur_sha1 = Downloader.getSha1(file);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		            if(sha1.equalsIgnoreCase(cur_sha1)){	//SHA1校验成功，不用执行下载操作
		            	Qlog.i(LOG_TAG, "condition B");
		                mDAO.deleteAllRecords();  //清除数据库记录
		                downloadstate = 2;
		                return downloadstate;
		            }
		        }
	            if(recordnum != 0 && exists == false)  //有下载记录，文件却不存在，下载出问题了，需要重新下载
	            {
	            	Qlog.i(LOG_TAG, "condition C");
	                mDAO.deleteAllRecords();  //清除数据库记录
	                downloadstate = 1;
	            }
	            else if(!sha1.equals("") && recordnum != 0 && !sha1.equalsIgnoreCase(cur_sha1) && file.length() == mFileSize)  //本地文件的SHA1与远端不一致
	            {
	                Qlog.i(LOG_TAG, "condition D");
	                downloadstate = 1;
	            }
	            else if(recordnum != 0 && file.length() == mFileSize)  //有下载记录，且文件长度为mFileSize，需要继续下载
	            {
	                Qlog.i(LOG_TAG, "condition E");
	                downloadstate = 1;
	            }
	            else {
	                //这里进行下载包合法性检查
	                try {
						// Without records, the file is checked as a package: a parse failure is
						// only logged, and isValidPackage alone decides between deleting the file
						// (state 1) and using it (state 2).
						ApkParser p = new ApkParser(file.getAbsoluteFile());
					} catch (PackageParseException e1) {
		                Qlog.i(LOG_TAG, "condition F");
						e1.printStackTrace();
					}

	                //这里进行合法性的判断
	                if(SystemUpdateFactory.getSystemUpdateInstance().isValidPackage() == false){	//the download package is invalid!
	                    Qlog.i(LOG_TAG, "condition H");
	                    mDAO.deleteAllRecords();  //清除数据库记录
	                    file.delete();
		                downloadstate = 1;
	                }
	                else{
	                	downloadstate = 2;
	                }
	            }
	        }
		}
		return downloadstate;
    }
	
	/**
	 * Resets the shared flags and counters for a new run and registers the network-change receiver
	 * before anything else. State 2 goes straight to validation and unpacking, and because
	 * downloadok is false there, no SHA1 check runs. Otherwise one thread per slice is started,
	 * and any exception before or during thread start sends message 2.
	 */
	public void startDownload(int downloadstate){		
		userExit = false;
		exceptionExit = false;
		bLock = false;
		mExceptionDeadThreadNum = 0;
		mNormalDeadThreadNum = 0;
		mTotalSize = 0;
		mSha1 = SystemUpdateFactory.getSystemUpdateInstance().getSha1();
		done = 0;
		mNetChangeReceiver = new NetChangeReceiver();
		mNetChangeReceiver.setDownloader(this);
		NetChangeReceiver.registerNetChangeReceiver(mNetChangeReceiver);
		boolean downloadok = false;
		File file = new File(SystemUpdateFactory.getSystemUpdateInstance().getLocalPath());
		if(downloadstate == 2){//已经下载完整了
			check_sha1_and_unpack(mDownloadingDialogHandler, file, downloadok);
		}
		else{

	        //start multithread download 
	        try {
	            mFileSize = SystemUpdateFactory.getSystemUpdateInstance().getPackageSize();
	            Qlog.i("DownloadThread", "mFileSize : " + mFileSize);
				mDownloadingDialogHandler.sendEmptyMessage(11);
				
	            RandomAccessFile raf = new RandomAccessFile(file, "rws");
	            try {
	            	// Presizing lets each slice seek to its own start and write on its own; it
	            	// also gives an unfinished file full length, which checkDownloadState relies
	            	// on.
	            	raf.setLength(mFileSize);
	            } finally {
	            	raf.close();
	            }
	            mTime = System.currentTimeMillis();

	            Message message = new Message();
	            message.what = 0;
	        	message.getData().putLong("FileSize", mFileSize);
	    		mDownloadingDialogHandler.sendMessage(message);
	            
	            
	            // Summing the saved offsets makes progress continue from where the previous run
	            // stopped; mCurrentSize is zeroed afterwards so speed covers only this run.
	            for(int i=0; i<MAXTHREADNUM; i++){
	                Info info = mDAO.query(SystemUpdateFactory.getSystemUpdateInstance().getUrl(), i);
	                if(info != null){	// update mTotalSize
	                	mTotalSize += info.getOffset();
	                	}
	            	}

	            mCurrentSize = 0;	//just to calculate speed easily
	            
	            // Ceiling division, so the slices cover the whole file. Example: 1000 bytes gives
	            // 100 per slice, while 1001 gives (1001 + 9) / 10 = 101, so slice 9 asks for bytes
	            // 909 to 1009, past the last byte 1000, and stops when the stream ends.
	            int mPartSize = (int) ((mFileSize + MAXTHREADNUM - 1) / MAXTHREADNUM);		//one part size for per thread

				mThreadArray = new Thread[MAXTHREADNUM];
			
	            // The flags must be cleared before any thread starts, because a finishing thread
	            // reads every entry.
	            for(int i=0; i<MAXTHREADNUM; i++){
	            	mExceptionThreadFlags[i] = false;
	            }
				for (int i = 0; i < MAXTHREADNUM; i++) {
					URL url = new URL(SystemUpdateFactory.getSystemUpdateInstance().getUrl());
					mThreadArray[i] = new DownloadThread(this, SystemUpdateFactory.getSystemUpdateInstance(), i, mPartSize);
					mThreadArray[i].start();
				}
	            
				Reporter.getInstance(App.getAppCtx()).reportSingleForQdas("KEY_REPORT_UPDATE_SYSTEM_DOWNLOAD_STATE", "Download", "begin");
				
	        }catch (Exception e){
				mDownloadingDialogHandler.sendEmptyMessage(2);
    		}
		}
	}
		
	/**
	 * An interrupt wakes a paused thread from its wait, and a thread that is reading stops after
	 * its next buffer once it sees userExit. The thread array is dropped, so a second call only
	 * repeats the flag and counter reset.
	 */
	public synchronized void stopDownload(){
		
		userExit = true;
		if(mNetChangeReceiver != null) {
			NetChangeReceiver.unregisterNetChangeReceiver(mNetChangeReceiver);
			mNetChangeReceiver = null;
		}
		
		if(mThreadArray != null) {
			for(int i = 0; i < mThreadArray.length; i++) {
				Thread thread = mThreadArray[i];
				
				if(thread != null)
					thread.interrupt();
			}
			mThreadArray = null;
		}
		
		mCurrentSize = 0;
	}
	
    /**
     * With downloadok true, it first sends a 100 percent progress message and message 13, then
     * hashes the file if an expected SHA1 exists. With downloadok false, sha1 stays empty, so only
     * package validity is checked. Results go out as messages: 7 for an invalid package or a
     * failed unpack, 5 for a SHA1 mismatch, 6 before unpacking, and 12 after unpackEx succeeds.
     */
    public void check_sha1_and_unpack(Handler handler, final File file, final boolean downloadok) {
    	String cur_sha1 = null;
    	String sha1 = "";
    	if(downloadok) //刚下载完成，需要检查sha1
    	{
    		//update this value
		 	Message message = new Message();
			message.what = 1;
	    	message.getData().putInt("Percent", 100);
	    	message.getData().putLong("CurrentSize", mFileSize);
	    	message.getData().putInt("Speed", 0);
			mDownloadingDialogHandler.sendMessage(message);
			mDownloadingDialogHandler.sendEmptyMessage(13);
			
            sha1 = SystemUpdateFactory.getSystemUpdateInstance().getSha1();
			Qlog.i("DownloadThread", "cur_sha1 : " + cur_sha1);
            if(!sha1.equals("")){
        		try {
            		cur_sha1 = Downloader.getSha1(file);
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }     			
    	}

        boolean valid_package;
        
    	valid_package = SystemUpdateFactory.getSystemUpdateInstance().isValidPackage();
		Qlog.i("unpack", "isValidPackage : " + valid_package);

        if(valid_package == false){	//the download package is invalid!
        	mDownloadingDialogHandler.sendEmptyMessage(7);
        }
        else if(!sha1.equals("") && !sha1.equalsIgnoreCase(cur_sha1)){	//SHA1 check failed!
        	mDownloadingDialogHandler.sendEmptyMessage(5);
            }
        else
        {//unpack
           	Reporter.getInstance(App.getAppCtx()).reportSingleForQdas("KEY_REPORT_UPDATE_SYSTEM_DOWNLOAD_STATE", "Download", "end");
    		    		
    		mDownloadingDialogHandler.sendEmptyMessage(6);
            
        	if(SystemUpdateFactory.getSystemUpdateInstance().unpackEx(mDownloadingDialogHandler))
        	{
    		mDownloadingDialogHandler.sendEmptyMessage(12);
        	}else{
        		mDownloadingDialogHandler.sendEmptyMessage(7);
        	}    		
        }

        if(valid_package)
        	Qlog.i("DownloadThread", "download ok");

    }
    
	/**
	 * Threads stop only after their current read returns, and then wait on mDAO until resume or an
	 * interrupt.
	 */
	public void pause() {
	   	isPause = true;
	}

	public void resume() {
	   	// The flag is cleared before notifyAll, so the woken threads see false and leave their
	   	// wait loop; taking the mDAO monitor here works because waiting threads release it while
	   	// they wait.
	   	isPause = false; 
	   	synchronized(mDAO){
	   		mDAO.notifyAll();
	    	}
		}

	/**
	 * Makes three requests and only logs. The first collects Set-Cookie values, and the second
	 * goes to the same address with those values as Cookie and counts the body bytes. The third
	 * goes to a fixed package address with a Referer, logs any error body and counts its bytes.
	 * Exceptions are logged, and the last connection is disconnected.
	 */
	public static void testForOppo(String url)
	{
		HttpURLConnection conn = null;
		try {
			URL oppoUrl = new URL(url);
            conn = (HttpURLConnection)oppoUrl.openConnection();
            conn.setConnectTimeout(3 * 1000);

            // setFollowRedirects is a static HttpURLConnection setting, so this changes redirect
            // handling for every connection in the process, not only for conn.
            conn.setFollowRedirects(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Language", "zh-cn");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            String cookieStr = null;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map<String,List<String>> headers =conn.getHeaderFields();
                List<String> vals = headers.get("Set-Cookie");
                Iterator<String> itr = (vals != null ? vals : new ArrayList<String>()).iterator();
                StringBuffer buffer = new StringBuffer();
                // The Set-Cookie values are appended directly after a fixed leading cookie, with
                // no separator added between them.
                buffer.append("eos_style_cookie=default; ");
                while(itr.hasNext()) {                      
                	buffer.append(itr.next());
                	}
                Qlog.i("OPPO", buffer.toString());
                cookieStr = buffer.toString();
            }
	        conn.disconnect();
	        
            conn = (HttpURLConnection)oppoUrl.openConnection();
            conn.setConnectTimeout(3 * 1000);

            conn.setFollowRedirects(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Language", "zh-cn");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
            // cookieStr is null here when the first response was not 200.
            conn.setRequestProperty("Cookie", cookieStr);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	InputStream is = conn.getInputStream();
				byte[] buffer = new byte[2048];
				int size = 0;
				int fileSize = 0;
	           	while ((size = is.read(buffer)) != -1)
	           		{
	           		fileSize += size;
	           		}
           		Qlog.i("OPPO", "size :" + fileSize);
	            conn.disconnect();
	            }

           	String url1 = "http://fs.oppo.com/3/oppowww/androidrom/r8207/R8207_11_A.14_OTA_014_all_201512131418.zip";
            conn = (HttpURLConnection)new URL(url1).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3 * 1000);

            conn.setFollowRedirects(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("HeaderEnd", "CRLF");
            conn.setRequestProperty("Upgrade-Insecure-Requests", "1");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
            conn.setRequestProperty("Cookie", cookieStr);
            conn.setRequestProperty("Referer", "http://bbs.coloros.com/oppo.php?mod=romdownload&rs=http://fs.oppo.com/3/oppowww/androidrom/r8207/R8207_11_A.14_OTA_014_all_201512131418.zip");
            int respondCode = conn.getResponseCode();
           	InputStream errIS = conn.getErrorStream();
           	// Reads the error body in 1 KiB chunks while available reports bytes, and logs each
           	// whole buffer as text.
           	while(errIS != null && errIS.available() != 0) {
           		byte buff[] = new byte[1024];
           		errIS.read(buff);
           		Qlog.i("OPPO", "error text :" + new String(buff));
	           	}
           	if(respondCode == HttpURLConnection.HTTP_OK) {
           		InputStream is = conn.getInputStream();
            	byte[] buffer = new byte[2048];
            	int size = 0;
            	int sizeLen = 0;
            	while((size = is.read(buffer)) != -1)
            		{
            		sizeLen += size;
            		}
            	Qlog.i("OPPO", "size :" + sizeLen);
                conn.disconnect();
            	}
		} catch (Exception e) {
			e.printStackTrace();
		    Qlog.i("OPPO", "error!");
		}
	if(conn != null)
		conn.disconnect();
	 }
	
	/**
	 * Makes one request with browser-like headers and, when the status is 200, logs the response
	 * header map; nothing is returned or stored.
	 */
	public static void testForOppo2(String url)
	{
		try {
	 	    URL u = new URL(url);
	 	    HttpURLConnection conn = (HttpURLConnection)u.openConnection();
			conn.setConnectTimeout(3 * 1000);

	 	    HttpURLConnection.setFollowRedirects(true);	        
	 	    conn.setRequestProperty("Connection", "keep-alive");
	 	    conn.setRequestProperty("Referer", "http://fs.oppo.com/3/oppowww/androidrom/r8207");
	 	    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36");
	 	    conn.setRequestProperty("Accept-Encoding", "gzip, deflate, sdch");
	 	    conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
	 	    conn.setRequestProperty("HeaderEnd", "CRLF");
	 
	 	  if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
	 		   int contentSize = conn.getContentLength();
	    	    Qlog.i("OPPO", conn.getHeaderFields().toString());
	 	   }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
