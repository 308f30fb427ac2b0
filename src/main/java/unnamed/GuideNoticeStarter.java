/*
 * Runnable that opens the SystemUpdateGuideNotice activity from the application context;
 * LocalPackageUpdater.openInstaller posts it one second after starting the installer intent, and
 * run does not use the stored updater.
 */
package unnamed;

import android.content.Intent;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.downloader.SystemUpdateGuideNotice;

class GuideNoticeStarter
  implements Runnable
{
  final LocalPackageUpdater updater;

  GuideNoticeStarter(LocalPackageUpdater paramLocalPackageUpdater)
  {
    this.updater = paramLocalPackageUpdater;
  }

  @Override
  public void run()
  {
    Intent localIntent = new Intent(App.getContext(), SystemUpdateGuideNotice.class);
    localIntent.addFlags(268435456);
    localIntent.addFlags(536870912);
    App.getContext().startActivity(localIntent);
  }
}
