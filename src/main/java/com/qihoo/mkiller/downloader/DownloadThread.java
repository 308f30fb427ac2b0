/*
 * Downloads one fixed byte slice of the update package on its own thread. It writes that slice
 * into the shared local file at the slice's position, so several instances together fill the whole
 * file. The slice's progress is saved in the Downloader's DAO, keyed by URL and slice id, after
 * every buffer, so a restarted thread resumes from its saved offset. Byte counters, failure flags
 * and the pause and exit flags live on Downloader and are shared by all slices, and the end-of-run
 * bookkeeping is serialized on the Downloader class lock. When a slice ends, the thread retries,
 * reports a network error once too many slices have failed, or, if it is the last slice to finish,
 * verifies and unpacks the package.
 */
package com.qihoo.mkiller.downloader;

import static com.qihoo.mkiller.downloader.Downloader.MAXALLOWERRORTHREADNUM;
import static com.qihoo.mkiller.downloader.Downloader.MAXRETRYTIMES;
import static com.qihoo.mkiller.downloader.Downloader.MAXTHREADNUM;
import static com.qihoo.mkiller.downloader.Downloader.mCurrentSize;
import static com.qihoo.mkiller.downloader.Downloader.mDownloadingDialogHandler;
import static com.qihoo.mkiller.downloader.Downloader.mExceptionThreadFlags;
import static com.qihoo.mkiller.downloader.Downloader.mFileSize;
import static com.qihoo.mkiller.downloader.Downloader.mTime;
import static com.qihoo.mkiller.downloader.Downloader.mTotalSize;

import android.os.Message;

import com.qihoo.mkiller.util.Qlog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Created and started by Downloader.startDownload, one per slice id from 0 to MAXTHREADNUM - 1;
 * the id also indexes mExceptionThreadFlags.
 */
final class DownloadThread extends Thread {
	private static final String LOG_TAG = "DownloadThread";
	final Downloader downloader;
	private int id;
    private File file;
    private URL url;
	private SystemUpdate mSystemUpdate;
	private int mPartSize;
	/**
	 * Saved progress record for this slice; its offset counts the bytes already written, measured
	 * from the slice start.
	 */
	Info localInfo;

    public DownloadThread(Downloader downloader, SystemUpdate updateInstance, int id, int partSize) {
    	this.downloader = downloader;
    	mSystemUpdate = updateInstance;
    	try {
			this.url = new URL(mSystemUpdate.getUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        this.file = file;
        mPartSize = partSize;
        this.id = id;
    }

    @Override
    public void run() {
    	// 连续失败的重试次数
        int iTryTime = 0;
        // Each pass makes one transfer attempt; the loop only repeats through the continue
        // statements in the bookkeeping below, so a pass that ends without one returns.
        while (true) {
        	RandomAccessFile threadfile = null;
        	InputStream inStream = null;
        	transfer: try {
        		 // Read fresh on every attempt, so a retry resumes from the offset last saved
        		 // after a buffer rather than from zero.
        		 localInfo = downloader.mDAO.query(url.toString(), id);
            	if (localInfo == null) {	//第一次下载，插入数据库
                    localInfo = new Info(url.toString(), id, 0);
                    downloader.mDAO.insert(localInfo);
            		}

            	Info info2 = downloader.mDAO.query(url.toString(), id);
            	int iCurOff = localInfo.getOffset();
            		
                // 如果info不为空的，则获取下载信息中当前线程已下载的
            	//下载数据区间 
                int startPos = (id * mPartSize + localInfo.getOffset());//isteadof id * mPartSize
                int endPos = ((id + 1) * mPartSize -  1);
                // A slice whose saved offset already covers it makes no request and, with iTryTime
                // 0, is counted as finished below.
                if(startPos >= endPos) { iTryTime = 0; break transfer; }
                Qlog.i(LOG_TAG, id + " Range:bytes="+ startPos + "-"+ endPos);

                    //使用java中的RandomAccessFile 对文件进行随机读写操作
                threadfile = new RandomAccessFile(mSystemUpdate.getLocalPath(), "rws");
                //设置开始写文件的位置
                threadfile.seek(startPos);
                
                inStream = mSystemUpdate.getConnection(startPos, endPos).getInputStream();

                byte[] buffer = new byte[10240];
                int offset = 0;
                int iTotalRead = 0;

                while ((offset = inStream.read(buffer)) != -1) {
                	// A paused download waits here until resume notifies mDAO or a stop interrupts.
                	synchronized (downloader.mDAO) {
                		// The flag is tested while holding the same monitor that resume notifies
                		// on, so a resume cannot slip between the test and the wait.
                		while (downloader.isPause && !downloader.userExit) {
                			// An interrupt from stopDownload ends the wait; userExit is then true,
                			// so the check below stops the slice.
                			try { downloader.mDAO.wait(); } catch (InterruptedException e) { break; }
                		}
                	}
                	if (downloader.userExit || downloader.exceptionExit) {
                		// Setting iTryTime to 0 sends the thread to the normal-finish bookkeeping
                		// instead of the retry path; the buffer just read is not written.
                		iTryTime = 0;
                		break;
                	}
                	threadfile.write(buffer, 0, offset);

                    // 在已有的本地文件上面添加最新的读取到的开始下载位置
                    localInfo.setOffset(localInfo.getOffset()
                            + offset);//数据库里面更新当前下载进度 
                    // The offset is saved only after its bytes are written, so an interruption
                    // between the two re-downloads at most one buffer.
                    downloader.mDAO.update(localInfo);

                    iCurOff += offset;
                    iTotalRead += offset;
                    // All slices add to these counters, and the class lock keeps concurrent
                    // additions from losing counts; mTotalSize includes offsets restored at start,
                    // while mCurrentSize holds only this run's bytes.
                    synchronized(Downloader.class) {
                        mTotalSize += offset;
                        mCurrentSize += offset;
                    }
                    float totalPercent = ((float) mTotalSize / (float) mFileSize) * 100;
                    float percent = ((float) iCurOff / (float) mPartSize) * 100;
                    float time = (System.currentTimeMillis() - mTime) / 1000f;
                    
                    if(iCurOff >= mPartSize) { //特殊情况，iCurOff可能一到mPartSize了，下面也不读就没了返回-1的判断了
                    	iTryTime = 0;
                    	break;
                    }
                    //update this value
                	Message message = new Message();
                	message.what = 1;
                	message.getData().putInt("Percent", (int)totalPercent);
                	message.getData().putLong("CurrentSize", mTotalSize);
                	// Speed is in KiB per second for this run: 2,048,000 bytes after 4 s gives
                	// 2,048,000 / 4 / 1024 = 500.
                	int speed = (int)(mCurrentSize / time / 1024);
                    
                    Qlog.i(LOG_TAG, id + " speed : " + speed + " mCurrentSize : " + mCurrentSize + " time : " + time + " totalPercent : " + totalPercent);
                	
                	message.getData().putInt("Speed", speed);
            		mDownloadingDialogHandler.sendMessage(message);
            		iTryTime = 0;
            		// A buffer that arrives clears any earlier failure mark, so this slice no
            		// longer counts toward the failed-slice limit.
            		mExceptionThreadFlags[id] = false;
               }

               inStream.close();
               threadfile.close();
        	} catch (IOException e) {
        		//接着下载  or 下载失败        		
        		Qlog.i(LOG_TAG, id + " try:" + iTryTime + " Downloader net error! ");
        		// The count grows only across consecutive failures, because every buffer received
        		// resets it to 0.
        		iTryTime++;

        		try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
        	} finally {
        		try { if (inStream != null) inStream.close(); } catch (IOException e) {}
        		try { if (threadfile != null) threadfile.close(); } catch (IOException e) {}
        	}
            Qlog.i(LOG_TAG, id + " exit");
            // Only one finishing thread at a time runs this; once bLock is set by a network error
            // or a completed download, every later thread skips it and returns.
            synchronized (Downloader.class) {
				if(!downloader.bLock) {
	                int deadNum = 0;				//将死者嘎个数数
	                // deadNum is counted before this slice is marked, which is why the check below
	                // adds 1.
	                for(int xxx =0; xxx < mExceptionThreadFlags.length; xxx++)
	                	deadNum += (mExceptionThreadFlags[xxx]== true ? 1 : 0);
	                	            
	                Qlog.i(LOG_TAG, id + " deadNum = " + deadNum + " iTryTime = " + iTryTime);
	                if(iTryTime >= MAXRETRYTIMES) { //下载失败了，超过了5次
						 mExceptionThreadFlags[id] = true;
						 // Example: with MAXALLOWERRORTHREADNUM 3, the third slice to use up its
						 // retries stops the whole download, and bLock makes message 2 go out
						 // once.
						 if(deadNum + 1 >= MAXALLOWERRORTHREADNUM && !downloader.bLock) {//网络有问题
						 	downloader.exceptionExit = true;
						 	downloader.bLock = true;
						 	mDownloadingDialogHandler.sendEmptyMessage(2);//DownloadError
					  		Qlog.i(LOG_TAG, id + " send MSG_NET_ERROR to DownloadingDialog");
					 }
						 else
						 	continue;	//出错线程未达上限，继续重试
	   			} 
	            else if(iTryTime == 0){//执行到这里，要么userExit被置true，要么所有线程都到达文件的末端(正常情况或非正常情况)
			 		// Every slice that ends with iTryTime 0 passes here, including slices stopped
			 		// by userExit or exceptionExit.
			 		downloader.mNormalDeadThreadNum++;
			 		mExceptionThreadFlags[id] = false;
			 		
		   			Qlog.i(LOG_TAG, id + " mTotalSize:" + mTotalSize + " mNormalDeadThreadNum:" + downloader.mNormalDeadThreadNum + " mFileSize : " + mFileSize);
		   			// Only the last of the MAXTHREADNUM slices to finish can meet this, and only
		   			// if the byte total equals the package size exactly.
		   			if(downloader.mNormalDeadThreadNum == MAXTHREADNUM && mTotalSize == mFileSize) {//download successfully
		   				downloader.bLock = true;
		   				downloader.mDAO.deleteAllRecords();	 				//删除数据库记录
		   				Qlog.i(LOG_TAG, id + " download ok!");
		   				
		   				file = new File(mSystemUpdate.getLocalPath());
		   				downloader.check_sha1_and_unpack(mDownloadingDialogHandler, file, true);
		   				
		   				Qlog.i(LOG_TAG, "download ok");
		   			}
		            else if(downloader.mNormalDeadThreadNum == MAXTHREADNUM && !downloader.userExit && !downloader.exceptionExit){//已经下完，但是文件长度没对
            			downloader.bLock = true;
            			downloader.mDAO.deleteAllRecords();	 				//删除数据库记录
            			Qlog.i(LOG_TAG, id + " download ok B!");
            			
            			file = new File(mSystemUpdate.getLocalPath());
            			downloader.check_sha1_and_unpack(mDownloadingDialogHandler, file, true);
            			
            			Qlog.i(LOG_TAG, "download ok");
            		    }
	            }
	            else
	            	continue;	//未到重试上限，继续下载
	        }
	        }
			// Reached when this slice finished, hit the failed-slice limit, or the download was
			// stopped or already settled by another thread.
			return;
        }
    }
}
