/*
 * Run by the Timer that unpackArchive schedules every 300 ms: each run reads the extractor's
 * percent, sends it as message 10 with a Percent extra, and cancels the owner's timer once the
 * value reaches 100.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class ProgressPollTask extends TimerTask
{
  Handler handler;
  ZipExtractor extractor;
  final UpdatePackageBase owner;

  public ProgressPollTask(UpdatePackageBase paramUpdatePackageBase, Handler paramHandler, ZipExtractor paramZipExtractor)
  {
    this.owner = paramUpdatePackageBase;
    this.handler = paramHandler;
    this.extractor = paramZipExtractor;
  }

  @Override
  public void run()
  {
    int i = this.extractor.getPercentDone();
    Message localMessage = new Message();
    localMessage.what = 10;
    localMessage.getData().putInt("Percent", i);
    this.handler.sendMessage(localMessage);
    if (i == 100)
      this.owner.timer.cancel();
  }
}
