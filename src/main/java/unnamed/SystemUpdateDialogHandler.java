/*
 * Main-thread handler for a SystemUpdateDialog that reacts only to message 0, setting the download
 * button to the flash-ROM-now string; every other code is ignored.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.downloader.SystemUpdateDialog;

public class SystemUpdateDialogHandler extends Handler
{
  final SystemUpdateDialog dialog;
  Activity activity;

  public SystemUpdateDialogHandler(SystemUpdateDialog paramSystemUpdateDialog, Activity paramActivity)
  {
    this.dialog = paramSystemUpdateDialog;
    this.activity = paramActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
      SystemUpdateDialog.getDownloadButton(this.dialog).setText(this.dialog.getString(R.string.system_update_dialog_flash_rom_now));
      break;
    default:
      break;
    }
  }
}
