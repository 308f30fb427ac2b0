package com.qihoo.mkiller.ui.index;

import com.qihoo.mkiller.engine.AveManager$AveScanResult;
import com.qihoo.mkiller.engine.OldbootKiller;
import com.qihoo.mkiller.util.SafeAsyncTask;
import com.qihoo.mkiller.util.Shell;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.mkiller.wilco.WilcoRuntime;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Background step after the process scan: collects oldboot service files and AVE results, then
 * hands off through UI messages 5 and 6.
 */
class MainFragment$ScanElfTask
  extends SafeAsyncTask
{
  final MainFragment fragment;
  
  MainFragment$ScanElfTask(MainFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return doInBackground((Integer[])params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    onPostExecute((List)result);
  }
  
  protected List doInBackground(Integer... params)
  {
    OldbootKiller.scanForOldboot();
    if (OldbootKiller.m_hmapOldbootSvcFile.size() > 0)
    {
      for (Map.Entry entry : (Set<Map.Entry>)OldbootKiller.m_hmapOldbootSvcFile.entrySet())
      {
        // Each oldboot service file becomes an AVE result with the fixed value 999, so it is
        // counted with the other AVE findings.
        this.fragment.mAveScanResults.add(new AveManager$AveScanResult((String)entry.getValue(), 999));
      }
    }
    MainFragment$ElfScanProgress progress = new MainFragment$ElfScanProgress();
    progress.kCurPercent = Utils.getPercent(1, 1);
    progress.kResult = null;
    // Progress is sent once at getPercent(1, 1) with a null result, so the UI handler does not
    // update the progress text for this message.
    MainFragment.mUiHandler.obtainMessage(5, progress).sendToTarget();
    this.fragment.mResultBuilder.addVirusResultsForAve(this.fragment.mAveScanResults, MainFragment.mActivity);
    WilcoRuntime.getInst().checkRoot();
    if (Shell.checkSuAndRoot()) {}
    return this.fragment.mAveScanResults;
  }
  
  protected void onPostExecute(List list)
  {
    super.onPostExecute(list);
    MainFragment.mUiHandler.obtainMessage(6, Boolean.valueOf(true)).sendToTarget();
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.mAveScanResults.clear();
    synchronized (this.fragment.callback)
    {
      try
      {
        // wait until the scan engine reports that it is ready
        while (!MainFragment.isEngineOnReady) {
          // Waits in one-second slices and rechecks the flag, so it still ends if no notify comes.
          // An interrupt ends the wait early, even if the engine is not ready.
          this.fragment.callback.wait(1000L);
        }
      }
      catch (InterruptedException e) {}
    }
  }
}
