/*
 * Runnable that restarts a download by passing the dialog's stored progress state to the
 * runDownload method of the dialog's download controller.
 */
package unnamed;

import com.qihoo.mkiller.downloader.DownloadingDialog;

public class DownloadRefreshRunnable implements Runnable
{
    final DownloadingDialog mDialog;
    
    public DownloadRefreshRunnable(DownloadingDialog downloadingDialog)
    {
        mDialog = downloadingDialog;
    }
    
    @Override
    public void run()
    {
        DownloadingDialog.getDownloadController(mDialog).runDownload(DownloadingDialog.getProgress(mDialog));
    }
}
