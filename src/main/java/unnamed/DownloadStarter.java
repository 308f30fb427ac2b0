/*
 * Runnable that restarts the system-update download: it deletes the previous package file and all
 * saved block records, then asks Downloader.checkExistingFile for a progress value. That value is
 * stored on the dialog and handed to the dialog's download controller as the point to start from.
 */
package unnamed;

import com.qihoo.mkiller.downloader.DownloadingDialog;

public class DownloadStarter
  implements Runnable
{
  final DownloadingDialog dialog;

  public DownloadStarter(DownloadingDialog paramDownloadingDialog)
  {
    this.dialog = paramDownloadingDialog;
  }

  @Override
  public void run()
  {
    Logger.info("DOT", "onClick D");
    SystemUpdateUtil.getSystemUpdate().clearPrevious();
    DownloadingDialog.setProgress(this.dialog, Downloader.checkExistingFile(DownloadingDialog.downloadUrl, DownloadingDialog.downloadPath, SystemUpdateUtil.getSystemUpdate().getRequiredSpace(), DownloadingDialog.fileName));
    DownloadingDialog.getDownloadController(this.dialog).startDownload(DownloadingDialog.getProgress(this.dialog));
  }
}
