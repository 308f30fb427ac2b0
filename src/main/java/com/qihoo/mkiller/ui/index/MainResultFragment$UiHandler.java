package com.qihoo.mkiller.ui.index;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.ui.dialog.LoadingDialog;
import com.qihoo.mkiller.ui.dialog.ShareDialog;
import com.qihoo.mkiller.util.UIUtils;

/**
 * Runs UI actions on the handler's thread for the owning fragment, keyed by message.what.
 */
final class MainResultFragment$UiHandler extends Handler
{
  final MainResultFragment this$0;

  MainResultFragment$UiHandler(MainResultFragment fragment)
  {
    this.this$0 = fragment;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      // One loading dialog is created lazily and reused for both progress messages.
      if (this$0.mFixingDialog == null)
      {
        this$0.mFixingDialog = new LoadingDialog(this$0.mActivity);
        this$0.mFixingDialog.setTitleBarVisible(false);
      }
      this$0.mFixingDialog.setMsg(this$0.mActivity.getResources().getString(2131230812));
      // Skips show() while the activity is finishing and avoids showing the dialog twice.
      if ((!this$0.mFixingDialog.isShowing()) && (!this$0.mActivity.isFinishing()))
        this$0.mFixingDialog.show();
      break;
    case 1:
      {
        MainResultFragment$AvResultItem avResultItem = (MainResultFragment$AvResultItem)message.obj;
        // A null item leaves the dialog as it is.
        if (avResultItem != null)
        {
          if (this$0.mFixingDialog == null)
          {
            this$0.mFixingDialog = new LoadingDialog(this$0.mActivity);
            this$0.mFixingDialog.setTitleBarVisible(false);
          }
          this$0.mFixingDialog.setMsg(this$0.mActivity.getResources().getString(2131231182) + avResultItem.getAppName());
          if ((!this$0.mFixingDialog.isShowing()) && (!this$0.mActivity.isFinishing()))
            this$0.mFixingDialog.show();
        }
        break;
      }
    case 2:
      this$0.mAllScanResultAdapter.notifyDataSetChanged();
      // The share dialog is queued only when nothing is still selected, no reboot is pending and
      // isEnd is set. The queued message is handled after this refresh.
      if ((!this$0.checkSelection()) && (!this$0.needReboot) && (this$0.isEnd))
        this$0.mUiHandler.obtainMessage(5).sendToTarget();
      this$0.refreshResultListUi();
      break;
    case 4:
      UIUtils.showToast(this$0.mActivity, (String)message.obj, 1);
      break;
    case 5:
      new ShareDialog(this$0.mActivity).ShowEx();
      // Clears the "share_weixin" preference each time the share dialog is shown.
      DefaultSharedPrefWrapper.getInstance().setBoolean("share_weixin", false);
      break;
    default:
      break;
    }
  }
}
