/*
 * Timer task that, on each run, posts empty message 8 to the given handler;
 * DownloadingDialogHandler treats that code as one step of its trailing-dot animation.
 */
package unnamed;

import android.os.Handler;

import com.qihoo.mkiller.downloader.DownloadingDialog;

import java.util.TimerTask;

public class DotsTickTask extends TimerTask
{
  final DownloadingDialog dialog;
  private Handler handler;

  public DotsTickTask(DownloadingDialog paramDownloadingDialog, Handler paramHandler)
  {
    this.dialog = paramDownloadingDialog;
    this.handler = paramHandler;
  }

  @Override
  public void run()
  {
    this.handler.sendEmptyMessage(8);
  }
}
