/*
 * Runnable that posts message 13 to the dialog's handler, then stores the result of
 * Downloader.checkExistingFile as the dialog's progress state and starts the download controller
 * with it.
 */
package unnamed;

import com.qihoo.mkiller.downloader.DownloadingDialog;

public class DownloadStartRunnable implements Runnable
{
    
    final DownloadingDialog mDialog;
    
    public DownloadStartRunnable(DownloadingDialog downloadingDialog)
    {
        mDialog = downloadingDialog;
    }
    
    @Override
    public void run()
    {
        DownloadingDialog.getHandler(mDialog).sendEmptyMessage(13);
        
        // The state is stored before the next line reads it back, so runDownload gets this check's
        // 0, 1 or 2 result.
        DownloadingDialog.setProgress(mDialog, Downloader.checkExistingFile(DownloadingDialog.downloadUrl, DownloadingDialog.downloadPath, SystemUpdateUtil.getSystemUpdate().getRequiredSpace(), DownloadingDialog.fileName));
        DownloadingDialog.getDownloadController(mDialog).runDownload(DownloadingDialog.getProgress(mDialog));
    }
}
