package com.qihoo.mkiller.ui.index;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.AveManager$AveScanResult;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.statistic.Recorder;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.statistic.StatUtils;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.Collection;
import java.util.List;

final class MainFragment$UiHandler
  extends Handler
{
  final MainFragment fragment;
  
  public MainFragment$UiHandler(MainFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Starts a new scan unless one is running (102) or was just stopped (103). All result lists
    // and counters are reset before the status is set to 102.
    case 0:
      if ((MainFragment.mCurrentStatus != 103) && (MainFragment.mCurrentStatus != 102))
      {
        try
        {
          // Unregistering first keeps the callback from being registered twice.
          this.fragment.unRegisterCallBack();
          this.fragment.registerCallBack();
          Qlog.i(MainFragment.TAG, "MSG_DO_SCAN deepScan == " + String.valueOf(this.fragment.deepScan));
        }
        catch (Exception e)
        {
          Qlog.i(MainFragment.TAG, "MSG_DO_SCAN RemoteException");
          e.printStackTrace();
        }
        this.fragment.mCurProgress = 0;
        this.fragment.mResultFragment = new MainResultFragment();
        this.fragment.mResultBuilder = this.fragment.mResultFragment.getResultBuilder();
        this.fragment.mResultBuilder.initResultBuilder();
        this.fragment.currentSecurityLevel = 3;
        this.fragment.scanCount = 0;
        this.fragment.mScanVirusResults.clear();
        this.fragment.mScanAdwareResults.clear();
        this.fragment.mScanExploitResults.clear();
        this.fragment.mAveScanResults.clear();
        ((List)this.fragment.mFinishParamResults.get(0)).clear();
        ((List)this.fragment.mFinishParamResults.get(1)).clear();
        ((List)this.fragment.mFinishParamResults.get(2)).clear();
        this.fragment.mFinishResultCount = 0;
        this.fragment.mErrorResultCount = 0;
        this.fragment.setProgressTextShow(this.fragment.mCurProgress, MainFragment.mActivity.getResources().getString(2131230776));
        MainFragment.mCurrentStatus = 102;
        MainFragment.mActivity.setBackButtonVisible(true);
        GlobalPref.getInst().setIsScanning(true);
        StatUtils.initStatistics();
        DefaultSharedPrefWrapper.getInstance().setLong("key_last_scan_time", System.currentTimeMillis());
        this.fragment.startProgressScan();
      }
      break;
    case 1:
      if (MainFragment.mCurrentStatus == 102)
      {
        Recorder.getInstance().recordSimpleCount("10031");
        MainFragment.mCurrentStatus = 103;
        GlobalPref.getInst().setIsScanning(false);
        this.fragment.setProgressTextShow(this.fragment.mCurProgress, "");
        this.fragment.clearProgress();
        // The stop request goes to the work handler before the tasks are cancelled.
        this.fragment.sendMessageToWorkHandler(2, 0, 0, message.obj);
        if ((this.fragment.mElfScanTask != null) && (!this.fragment.mElfScanTask.isCancelled()))
        {
          this.fragment.mElfScanTask.cancel(true);
          this.fragment.mElfScanTask = null;
        }
        if ((this.fragment.mProgressScanTask != null) && (!this.fragment.mProgressScanTask.isCancelled()))
        {
          this.fragment.mProgressScanTask.cancel(true);
          // cancel() alone does not end the scan_and_kill loop, so stop() sets the flag it checks.
          this.fragment.mProgressScanTask.stop();
          this.fragment.mProgressScanTask = null;
        }
        MainFragment.mActivity.setBackButtonVisible(false);
      }
      break;
    case 2:
      handleMsgAntivirusOnProgress(message);
      break;
    case 5:
      if (MainFragment.mCurrentStatus == 102)
      {
        MainFragment$ElfScanProgress progress = (MainFragment$ElfScanProgress)message.obj;
        AveManager$AveScanResult aveScanResult = progress.kResult;
        if (aveScanResult != null)
        {
          String str = MainFragment.mActivity.getResources().getString(2131230777, new Object[] { aveScanResult.kFilePath });
          this.fragment.mCurProgress = this.fragment.generateProgress(progress.kCurPercent, 1);
          this.fragment.setProgressTextShow(this.fragment.mCurProgress, str);
        }
        if (this.fragment.mAveScanResults.size() > 0) {
          this.fragment.updateColorBg(0, false);
        }
      }
      break;
    case 6:
      this.fragment.sendMessageToWorkHandler(1, 0, 0, message.obj);
      break;
    case 8:
      GlobalPref.getInst().setIsScanning(false);
      break;
    case 9:
      handleMsgApkScanFinish(message);
      break;
    case 10:
      handleMsgFinishAll(message);
      GlobalPref.getInst().setIsScanning(false);
      MainFragment.mActivity.setBackButtonVisible(true);
      break;
    case 12:
      MainUpLayout.mTitleBar.mUiHandler.sendEmptyMessage(1);
      break;
    case 13:
      this.fragment.mCurProgress = this.fragment.generateProgress(0, 0);
      this.fragment.setProgressTextShow(this.fragment.mCurProgress, "正在获取所有进程");
      break;
    case 14:
      MainFragment$ProgressScanProgress scanProgress = (MainFragment$ProgressScanProgress)message.obj;
      int i = this.fragment.generateProgress(scanProgress.m_int_cur_progress, 0);
      this.fragment.setProgressTextShow(i, "正在扫描进程:" + scanProgress.m_str_path);
      break;
    case 15:
      this.fragment.startElfScan();
      break;
    default:
      break;
    }
  }
  
  void handleMsgApkScanFinish(Message message)
  {
    if (MainFragment.mCurrentStatus != 102) {
      return;
    }
    List resultLists = (List)message.obj;
    if (this.fragment.mResultBuilder != null)
    {
      // arg1 holds the number of apps scanned in this batch and is added to the running count.
      this.fragment.scanCount += message.arg1;
      this.fragment.mResultBuilder.setScannedAppItemCount(this.fragment.scanCount);
      this.fragment.mScanVirusResults.addAll((Collection)resultLists.get(0));
      this.fragment.mScanAdwareResults.addAll((Collection)resultLists.get(1));
      this.fragment.mScanExploitResults.addAll((Collection)resultLists.get(2));
      // These three paths are stored with the same setter that fills the comma-separated list,
      // which is then read back and split on the next lines.
      GlobalPref.getInst().setMsafeAssistPackageNames("/system/bin/idm");
      GlobalPref.getInst().setMsafeAssistPackageNames("/system/bin/serverd");
      GlobalPref.getInst().setMsafeAssistPackageNames("/system/etc/.rd");
      String assistNames = GlobalPref.getInst().getMsafeAssistPackageNames();
      if ((assistNames != null) && (!TextUtils.isEmpty(assistNames)))
      {
        String[] names = assistNames.split(",");
        if (names != null)
        {
          // each entry is either a file path or a package name
          for (String name : names)
          {
            String str = name.trim();
            ScanResult result = null;
            File file = new File(str);
            // An existing regular file becomes a file result. Otherwise the entry is treated as a
            // package name, and names that match neither are skipped.
            if ((file.exists()) && (file.isFile()))
            {
              try
              {
                result = new ScanResult(new FileInfo("", str, 2, null));
                // Entries from this list are put in the virus results with riskClass 700.
                result.riskClass = 700;
              }
              catch (Exception e)
              {
                Qlog.e(MainFragment.TAG, "", e);
              }
            }
            else if (ApkUtil.getApkFileSourceDir(MainFragment.mActivity, str) != null)
            {
              try
              {
                PackageManager packageManager = MainFragment.mActivity.getApplication().getPackageManager();
                result = new ScanResult(new FileInfo(new ApkInfo(MainFragment.mActivity, packageManager.getPackageInfo(str, 0))));
                result.riskClass = 700;
              }
              catch (Exception e)
              {
                Qlog.e(MainFragment.TAG, "", e);
              }
            }
            else
            {
              result = null;
            }
            if (result != null) {
              this.fragment.mScanVirusResults.add(result);
            }
          }
        }
      }
      this.fragment.mResultBuilder.addVirusResults(this.fragment.mScanVirusResults, MainFragment.mActivity);
    }
    this.fragment.img_VirusStatus.clearAnimation();
    this.fragment.img_AdwareStatus.clearAnimation();
    this.fragment.img_ExploitStatus.clearAnimation();
    if (this.fragment.mScanVirusResults.size() == 0) {
      this.fragment.img_VirusStatus.setImageResource(2130837543);
    } else {
      this.fragment.img_VirusStatus.setImageResource(2130837542);
    }
    if (this.fragment.mScanAdwareResults.size() == 0) {
      this.fragment.img_AdwareStatus.setImageResource(2130837543);
    } else {
      this.fragment.img_AdwareStatus.setImageResource(2130837542);
    }
    if (this.fragment.mScanExploitResults.size() == 0) {
      this.fragment.img_ExploitStatus.setImageResource(2130837543);
    } else {
      this.fragment.img_ExploitStatus.setImageResource(2130837542);
    }
    this.fragment.mCurProgress = this.fragment.generateProgress(100, 2);
    this.fragment.setProgress(this.fragment.mCurProgress);
    // Apk results always lead to message 10, which finishes the scan.
    MainFragment.mUiHandler.sendEmptyMessage(10);
  }
  
  void handleMsgAntivirusOnProgress(Message message)
  {
    if (MainFragment.mCurrentStatus != 102) {
      return;
    }
    MainFragment$VirusDetail virusDetail = (MainFragment$VirusDetail)message.obj;
    ScanProgress scanProgress = virusDetail.scanProgress;
    if (scanProgress.result == null)
    {
      Qlog.e(MainFragment.TAG, "invalid result in the progress.");
      return;
    }
    // Only state 127 counts as a finished item. Other states only move the progress text.
    if (scanProgress.result.state == 127)
    {
      this.fragment.scanCount += 1;
      this.fragment.updateScanData(scanProgress.result);
      int i = this.fragment.checkScanResult(scanProgress.result);
      if (i == 1) {
        this.fragment.mScanVirusResults.add(scanProgress.result);
      } else if (i == 2) {
        this.fragment.mScanAdwareResults.add(scanProgress.result);
      } else if (i == 3) {
        this.fragment.mScanExploitResults.add(scanProgress.result);
      }
    }
    String str = MainFragment.mActivity.getResources().getString(2131230777, new Object[] { virusDetail.sAppName });
    this.fragment.mCurProgress = this.fragment.generateProgress(scanProgress.percent, 2);
    this.fragment.setProgressTextShow(this.fragment.mCurProgress, str);
  }
  
  void handleMsgFinishAll(Message message)
  {
    if (MainFragment.mCurrentStatus != 102) {
      return;
    }
    // Drops pending scan messages so that nothing queued can act on a scan that has already
    // finished.
    removeMessages(2);
    removeMessages(1);
    removeMessages(0);
    removeMessages(8);
    removeMessages(9);
    removeMessages(3);
    removeMessages(4);
    removeMessages(6);
    removeMessages(10);
    this.fragment.clearProgress();
    if ((MainFragment.mPopMenuWindow != null) && (MainFragment.mPopMenuWindow.isShowing())) {
      MainFragment.mPopMenuWindow.dismiss();
    }
    this.fragment.mResultFragment.checkSafeLevel();
    for (int i = 0; i < this.fragment.mScanVirusResults.size(); i++)
    {
      ScanResult result = (ScanResult)this.fragment.mScanVirusResults.get(i);
      Reporter.getInstance(MainFragment.mActivity).reportSingleForQdas("KEY_FOUND_VIRUS", "", result.fileInfo.filePath);
    }
    Reporter.getInstance(MainFragment.mActivity).reportSingleForQdas("KEY_FOUND_VIRUS_NUM", "", String.valueOf(this.fragment.mScanVirusResults.size()));
    // Safe level 0 keeps this fragment on screen. Any other level switches to the result fragment.
    if (this.fragment.mResultFragment.getSafeLevel() == 0)
    {
      Recorder.getInstance().recordSimpleCount("10032");
      this.fragment.mResultFragment.saveLastScanResult(this.fragment.mResultBuilder);
      this.fragment.updateForSafe();
      this.fragment.mCommonTips.setVisible(false);
    }
    else
    {
      Recorder.getInstance().recordAdditionCount("10033", this.fragment.mAveScanResults.size() + this.fragment.mScanVirusResults.size());
      MainActivity activity = (MainActivity)this.fragment.getActivity();
      if (activity != null)
      {
        MainFragment.mActivity.setFutureFragment(this.fragment.mResultFragment);
        activity.replaceActiveFragment(this.fragment.mResultFragment, 0, 0);
      }
    }
    // The idle status 100 lets message 0 start a new scan.
    MainFragment.mCurrentStatus = 100;
  }
}
