/*
 * Worker thread that downloads one fixed-size byte range of an update package into the shared
 * storage file, saving its offset in the Downloader's database after every chunk so it can resume.
 * Workers add to Downloader's static byte totals under the Downloader class lock, block on
 * sDbManager while the controller is paused, and post progress to sUiHandler. When a pass ends,
 * each thread decides under that same lock whether to retry, give up, fail the whole download, or,
 * as the last of THREAD_COUNT threads to end normally, hand the file to Downloader.finishDownload.
 */
package unnamed;

import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread
{
    
    /**
     * File handed to finishDownload; null when the task has no storage path.
     */
    private File mFile;
    
    /**
     * Key for this thread's progress record; stays null when the task URL cannot be parsed.
     */
    private URL mUrl;
    
    /**
     * Thread i covers bytes i*mBlockSize through (i+1)*mBlockSize-1 of the file.
     */
    private int mBlockSize, mThreadIndex;
    
    /**
     * Progress record for this thread; its offset counts bytes already written within this
     * thread's range.
     */
    DownloadBlock mBlock;
    
    final Downloader mDownloader;
    
    private UpdatePackageBase mTask;
    
    public DownloadThread(Downloader downloader, UpdatePackageBase task, int threadIdx, int blockSize)
    {
        mDownloader = downloader;
        mTask = task;
        try
        {
            mUrl = new URL(mTask.getUrl());
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        String storagePath = mTask.getStoragePath();
        mFile = storagePath == null ? null : new File(storagePath);
        mBlockSize = blockSize;
        mThreadIndex = threadIdx;
    }
    
    @Override
    public void run()
    {
        // Counts back-to-back failed passes; any successful chunk or normal end resets it, so only
        // consecutive failures reach DEAD_THREAD_LIMIT.
        int iTryTime = 0;
        
        while (true)
        {
            RandomAccessFile threadfile = null;
            InputStream inputStream = null;
            // The label lets an already finished range leave the try block at once, run the
            // finally, and reach the end-of-pass bookkeeping with iTryTime 0.
            download:
            try
            {
                // Resume from the saved offset, or create a record at offset 0 the first time this
                // thread runs for this URL.
                mBlock = Downloader.sDbManager.queryRecord(mUrl.toString(), mThreadIndex);
                if (mBlock == null)
                {
                    mBlock = new DownloadBlock(mUrl.toString(), mThreadIndex, 0);
                    Downloader.sDbManager.insertRecord(mBlock);
                }
                Downloader.sDbManager.queryRecord(mUrl.toString(), mThreadIndex);
                
                // count starts from bytes written by earlier runs, so it measures how much of the
                // range is done.
                int count = mBlock.getOffset();
                
                // Example: with mBlockSize 1000, thread 2 and 300 bytes saved, the request is
                // bytes 2300-2999.
                int startPos = mThreadIndex * mBlockSize + mBlock.getOffset(), endPos = (mThreadIndex + 1) * mBlockSize - 1;
                // When the saved offset reaches the range's last byte or beyond, no request is
                // made and the pass counts as a normal end.
                if (startPos >= endPos)
                {
                    iTryTime = 0;
                    break download;
                }
                Logger.info("DownloadThread", mThreadIndex + " Range:bytes=" + startPos + "-" + endPos);
                // Mode rws writes content and metadata synchronously, so the offset saved after
                // each write matches what is on storage.
                threadfile = new RandomAccessFile(mTask.getStoragePath(), "rws");
                threadfile.seek(startPos);
                
                inputStream = mTask.openConnection2(startPos, endPos).getInputStream();
                byte[] buffer = new byte[1024 * 10];
                int len = 0;
                int rra = 0;
                
                while ((len = inputStream.read(buffer)) != -1)
                {
                    // A paused download waits here until resume notifies sDbManager or a stop
                    // interrupts.
                    synchronized (Downloader.sDbManager)
                    {
                        while (mDownloader.mPaused && !mDownloader.mCancelled)
                        {
                            try
                            {
                                Downloader.sDbManager.wait();
                            }
                            catch (InterruptedException e)
                            {
                                break;
                            }
                        }
                    }
                    // Checked after every read, so a cancel or another thread's failure stops this
                    // thread within one chunk; this exit counts as a normal end.
                    if (mDownloader.mCancelled || mDownloader.mFailed)
                    {
                        iTryTime = 0;
                        break;
                    }
                    
                    // The write comes before the offset update, so a crash between them makes a
                    // resume fetch the chunk again rather than skip it.
                    threadfile.write(buffer, 0, len);
                    mBlock.setOffset(mBlock.getOffset() + len);
                    Downloader.sDbManager.updateRecord(mBlock);
                    
                    count += len;
                    rra += len;
                    // The class lock keeps the shared totals consistent while all workers add to
                    // them.
                    synchronized (Downloader.class)
                    {
                        Downloader.sTotalSize += len;
                        Downloader.sCurrentTotal += len;
                    }
                    // Whole-file percentage, e.g. 4 MB written of a 16 MB file gives 25.
                    float percent = (float) Downloader.sTotalSize / Downloader.sFileSize * 100;
                    float persent2 = (float) count / mBlockSize * 100;
                    // Seconds since runDownload started the workers.
                    float time = ((float) (System.currentTimeMillis() - Downloader.sStartTime)) / 1000;
                    
                    // A completed range ends the loop before another progress message; the final
                    // 100% message comes from finishDownload.
                    if (count >= mBlockSize)
                    {
                        iTryTime = 0;
                        break;
                    }
                    Message msg = new Message();
                    
                    msg.what = 1;
                    msg.getData().putInt("Percent", (int) percent);
                    msg.getData().putLong("CurrentSize", Downloader.sTotalSize);
                    long tempCurrentSize = Downloader.sCurrentTotal;
                    // Average KB/s over this session's bytes, e.g. 2,048,000 bytes after 10 s
                    // gives 200.
                    int speed = (int) (tempCurrentSize / time / 1024);
                    Logger.info("DownloadThread", mThreadIndex + " speed : " + speed + " mCurrentSize : " + Downloader.sCurrentTotal + " time : " + time + " totalPercent : " + percent);
                    msg.getData().putInt("Speed", speed);
                    
                    Downloader.sUiHandler.sendMessage(msg);
                    iTryTime = 0;
                    // A successful chunk clears any dead mark this thread set on an earlier pass.
                    Downloader.sThreadDead[mThreadIndex] = false;
                }
                
                inputStream.close();
                threadfile.close();
            }
            catch (IOException e)
            {
                // A network or file error costs one attempt plus a 1.5 s pause before the
                // bookkeeping below decides whether to retry.
                Logger.info("DownloadThread", mThreadIndex + " try:" + iTryTime + " Downloader net error! ");
                ++iTryTime;
                try
                {
                    Thread.sleep(1500);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
            finally
            {
                closeQuietly(inputStream);
                closeQuietly(threadfile);
            }
            
            Logger.info("DownloadThread", mThreadIndex + " exit");
            // Only one thread at a time decides the outcome, so at most one of them sets mFinished
            // and calls finishDownload.
            synchronized (Downloader.class)
            {
                // Once another thread has ended the download, successfully or not, this one just
                // exits.
                if (mDownloader.mFinished)
                    return;
                int tempDeadNum = 0;
                for (int i = 0; i < Downloader.sThreadDead.length; ++i)
                    tempDeadNum += (Downloader.sThreadDead[i] ? 1 : 0);
                Logger.info("DownloadThread", mThreadIndex + " deadNum = " + tempDeadNum + " iTryTime = " + iTryTime);
                // After DEAD_THREAD_LIMIT (5) consecutive failures the thread marks itself dead;
                // with one other dead thread tempDeadNum + 1 is 2, below RETRY_LIMIT 3, so it
                // retries, but with two others it is 3 and the download fails.
                if (iTryTime >= Downloader.DEAD_THREAD_LIMIT)
                {
                    Downloader.sThreadDead[mThreadIndex] = true;
                    // keep retrying until enough threads have given up
                    if (tempDeadNum + 1 < Downloader.RETRY_LIMIT || mDownloader.mFinished)
                        continue;
                    
                    mDownloader.mFailed = true;
                    mDownloader.mFinished = true;
                    Downloader.sUiHandler.sendEmptyMessage(2);
                    Logger.info("DownloadThread", mThreadIndex + " send MSG_NET_ERROR to DownloadingDialog");
                }
                else if (iTryTime == 0)
                {
                    // Each normal end adds one; the download is complete only when all
                    // THREAD_COUNT threads have ended this way.
                    ++mDownloader.mNormalDeadCount;
                    Downloader.sThreadDead[mThreadIndex] = false;
                    Logger.info("DownloadThread", mThreadIndex + " mTotalSize:" + Downloader.sTotalSize + " mNormalDeadThreadNum:" + mDownloader.mNormalDeadCount + " mFileSize : " + Downloader.sFileSize);
                    // Complete when every thread ended normally and the byte total equals the file
                    // size; the next branch also completes on the count alone when nothing was
                    // cancelled or failed.
                    if (mDownloader.mNormalDeadCount == Downloader.THREAD_COUNT && Downloader.sTotalSize == Downloader.sFileSize)
                    {
                        mDownloader.mFinished = true;
                        // Records are deleted before verification so a later start does not resume
                        // from old offsets.
                        Downloader.sDbManager.deleteAllRecords();
                        Logger.info("DownloadThread", mThreadIndex + " download ok!");
                        mDownloader.finishDownload(Downloader.sUiHandler, mFile, true);
                        Logger.info("DownloadThread", "download ok");
                    }
                    else if (mDownloader.mNormalDeadCount == Downloader.THREAD_COUNT && !mDownloader.mCancelled && !mDownloader.mFailed)
                    {
                        mDownloader.mFinished = true;
                        Downloader.sDbManager.deleteAllRecords();
                        Logger.info("DownloadThread", mThreadIndex + " download ok B!");
                        mDownloader.finishDownload(Downloader.sUiHandler, mFile, true);
                        Logger.info("DownloadThread", "download ok");
                    }
                }
                else
                {
                    // a failed attempt below the retry limit: try again
                    continue;
                }
            }
            // Reached after a normal end or a permanent failure; the continue statements above
            // restart the outer loop instead.
            return;
        }
    }
    
    /**
     * Closes c if it is present and logs an IOException instead of throwing, so the finally in run
     * can close whether or not the try body got that far.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
