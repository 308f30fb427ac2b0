/*
 * Timer task that cancels the notice's own timer, so no further runs follow, and then finishes the
 * given activity.
 */
package unnamed;

import android.app.Activity;

import com.qihoo.mkiller.downloader.SystemUpdateGuideNotice;

import java.util.TimerTask;

public class NoticeCloseTask extends TimerTask
{
  final SystemUpdateGuideNotice notice;
  Activity activity;

  public NoticeCloseTask(SystemUpdateGuideNotice paramSystemUpdateGuideNotice, Activity paramActivity)
  {
    this.notice = paramSystemUpdateGuideNotice;
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    SystemUpdateGuideNotice.getTimer(this.notice).cancel();
    this.activity.finish();
  }
}
