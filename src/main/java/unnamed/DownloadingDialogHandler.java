/*
 * Main-thread handler that turns status codes from the download and unpack work into changes to a
 * DownloadingDialog's progress bar, status text, dot text and button. Most cases first record
 * their code with DownloadingDialog.setPercent, and case 1 checks getSharedPercent so a network
 * error is not overwritten by late progress. Codes 3 and 12 end the flow by finishing the activity
 * and opening SystemUpdateDialog with isBegin set to false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.downloader.DownloadingDialog;
import com.qihoo.mkiller.downloader.SystemUpdateDialog;

public class DownloadingDialogHandler extends Handler
{
  /**
   * Reused by cases 3 and 12 for the SystemUpdateDialog launch.
   */
  Intent intent;
  final DownloadingDialog dialog;
  Activity activity;

  public DownloadingDialogHandler(DownloadingDialog paramDownloadingDialog, Activity paramActivity)
  {
    this.dialog = paramDownloadingDialog;
    this.activity = paramActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // MSG_SIZE: the FileSize extra is stored through setDownloadedBytes and read straight back as
    // the bar maximum, so the CurrentSize values in case 1 are byte counts measured against it.
    case 0:
      DownloadingDialog.setPercent(0);
      Logger.info("DownloadingDialog", "MSG_SIZE");
      DownloadingDialog.getProgressBar(this.dialog).setVisibility(0);
      DownloadingDialog.setDownloadedBytes(this.dialog, paramMessage.getData().getLong("FileSize"));
      DownloadingDialog.getProgressBar(this.dialog).setMax((int)DownloadingDialog.getDownloadedBytes(this.dialog));
      DownloadingDialog.getProgressBar(this.dialog).setProgress(0);
      DownloadingDialog.getCancelButton(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_cancel));
      break;
    case 1:
      // Skipped while the shared state is 2, the network-error code, so a progress message
      // arriving after the error cannot replace the error display.
      if (DownloadingDialog.getSharedPercent() != 2)
      {
        DownloadingDialog.setPercent(1);
        paramMessage.getData().getInt("Percent");
        if (DownloadingDialog.getProgressBar(this.dialog).getVisibility() == 8)
          DownloadingDialog.getProgressBar(this.dialog).setVisibility(0);
        // Speed arrives in K/s; above 1000 it is shown in M/s, e.g. 2500 becomes 2.5M/s, while
        // exactly 1000 stays 1000K/s.
        int i = paramMessage.getData().getInt("Speed");
        String str2;
        if (i > 1000)
        {
          float f = i / 1000.0F;
          str2 = f + "M/s";
        }
        else
        {
          str2 = i + "K/s";
        }
        DownloadingDialog.getPercentText(this.dialog).setText(str2);
        long l3 = paramMessage.getData().getLong("CurrentSize");
        DownloadingDialog.getProgressBar(this.dialog).setProgress((int)l3);
      }
      break;
    // Network error: the button switches to retry text, the bar and the dots are hidden, and the
    // dialog's timer is cancelled.
    case 2:
      DownloadingDialog.setPercent(2);
      Logger.info("DownloadingDialog", "MSG_NET_ERROR");
      DownloadingDialog.getPercentText(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_net_error));
      DownloadingDialog.getCancelButton(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_retry));
      DownloadingDialog.getProgressBar(this.dialog).setVisibility(8);
      DownloadingDialog.getDotText(this.dialog).setVisibility(8);
      DownloadingDialog.getTimer(this.dialog).cancel();
      break;
    // Download done: closes this activity and opens SystemUpdateDialog with isBegin false; case 12
    // does the same after a successful unpack.
    case 3:
      DownloadingDialog.setPercent(3);
      Logger.info("DownloadingDialog", "MSG_DONE");
      this.activity.finish();
      this.intent = new Intent(App.getContext(), SystemUpdateDialog.class);
      this.intent.addFlags(268435456);
      this.intent.addFlags(536870912);
      this.intent.putExtra("isBegin", false);
      App.getContext().startActivity(this.intent);
      break;
    case 4:
      DownloadingDialog.setPercent(4);
      Logger.info("DownloadingDialog", "MSG_CHECKING");
      DownloadingDialog.getDotText(this.dialog).setVisibility(8);
      DownloadingDialog.getPercentText(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_checking));
      break;
    case 5:
      DownloadingDialog.setPercent(5);
      Logger.info("DownloadingDialog", "MSG_CHECKING_ERROR");
      DownloadingDialog.getPercentText(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_checking_error));
      break;
    case 6:
      DownloadingDialog.setPercent(6);
      Logger.info("DownloadingDialog", "MSG_UNPACK_BEGIN");
      DownloadingDialog.getProgressBar(this.dialog).setVisibility(0);
      DownloadingDialog.getProgressBar(this.dialog).setMax(100);
      DownloadingDialog.getProgressBar(this.dialog).setProgress(0);
      DownloadingDialog.getPercentText(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_unpack));
      break;
    // Unpack error: besides the error text and the timer cancel, the button gets the re-download
    // text, which case 10 checks to drop late unpack progress.
    case 7:
      DownloadingDialog.setPercent(7);
      Logger.info("DownloadingDialog", "MSG_UNPACK_ERROR");
      DownloadingDialog.getPercentText(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_unpack_error));
      DownloadingDialog.getDotText(this.dialog).setVisibility(8);
      DownloadingDialog.getTimer(this.dialog).cancel();
      DownloadingDialog.getCancelButton(this.dialog).setText(this.dialog.getString(R.string.downloading_dialog_btn_re_download));
      break;
    case 8:
      // animates up to three trailing dots, then starts over
      String str1 = (String)DownloadingDialog.getDotText(this.dialog).getText();
      // Worked cycle: '' becomes '.', then '..', then '...', and the next tick resets it to ''.
      if (str1.length() >= 3)
      {
        DownloadingDialog.getDotText(this.dialog).setText("");
        break;
      }
      DownloadingDialog.getDotText(this.dialog).setText(str1 + ".");
      break;
    // The no-wifi code is only recorded and logged; no view changes.
    case 9:
      DownloadingDialog.setPercent(9);
      Logger.info("DownloadingDialog", "MSG_NO_WIFI");
      break;
    // Unpack progress, as sent by ProgressPollTask; it is dropped once the button shows the
    // re-download text set by case 7, otherwise the bar (maximum 100 from case 6) and the
    // unpacking label take the Percent value.
    case 10:
      DownloadingDialog.setPercent(10);
      if (!((String)DownloadingDialog.getCancelButton(this.dialog).getText()).equals(this.dialog.getString(R.string.downloading_dialog_btn_re_download)))
      {
        int j = paramMessage.getData().getInt("Percent");
        DownloadingDialog.getProgressBar(this.dialog).setProgress(j);
        DownloadingDialog.getPercentText(this.dialog).setText("解压中:" + j + "%");
      }
      break;
    case 11:
      DownloadingDialog.setPercent(11);
      Logger.info("DownloadingDialog", "MSG_DOWNLOAD_PREPARE");
      DownloadingDialog.getPercentText(this.dialog).setText("准备中，请稍候");
      break;
    case 12:
      DownloadingDialog.setPercent(12);
      Logger.info("DownloadingDialog", "MSG_UNPACK_OK");
      this.activity.finish();
      this.intent = new Intent(App.getContext(), SystemUpdateDialog.class);
      this.intent.addFlags(268435456);
      this.intent.addFlags(536870912);
      this.intent.putExtra("isBegin", false);
      App.getContext().startActivity(this.intent);
      break;
    case 13:
      DownloadingDialog.setPercent(13);
      Logger.info("DownloadingDialog", "MSG_CHECK_FILE_SHA1");
      DownloadingDialog.getProgressBar(this.dialog).setVisibility(8);
      DownloadingDialog.getPercentText(this.dialog).setText("正在检测文件完整性，请稍候");
      break;
    case 14:
      DownloadingDialog.setPercent(14);
      Logger.info("DownloadingDialog", "MSG_CREATING_FILE");
      DownloadingDialog.getPercentText(this.dialog).setText("正在创建文件，请稍候");
      break;
    default:
      break;
    }
  }
}
