/*
 * Runnable that opens the DownloadingDialog activity through the application context.
 * UpdatePackageBase.showDownloadDialog runs it on a new thread, and run reads neither of the
 * stored UpdatePackageBase references.
 */
package unnamed;

import android.content.Intent;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.downloader.DownloadingDialog;

class DownloadDialogStarter
  implements Runnable
{
  final UpdatePackageBase owner;
  UpdatePackageBase caller;

  public DownloadDialogStarter(UpdatePackageBase paramUpdatePackageBase1, UpdatePackageBase paramUpdatePackageBase2)
  {
    this.owner = paramUpdatePackageBase1;
    this.caller = paramUpdatePackageBase2;
  }

  @Override
  public void run()
  {
    Intent localIntent = new Intent(App.getContext(), DownloadingDialog.class);
    localIntent.addFlags(268435456);
    localIntent.addFlags(536870912);
    App.getContext().startActivity(localIntent);
  }
}
