package com.qihoo.mkiller.ui.index;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.engine.QvsManager;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.QNativeHelper;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SafeAsyncTask;
import com.qihoo.mkiller.util.Utils;
import com.qihoo.mkiller.wilco.WilcoRuntime;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the files behind every running process and kills the processes whose file gets level 70.
 * It can be stopped through stop().
 */
class MainFragment$ScanProgressTask
  extends SafeAsyncTask
{
  final MainFragment fragment;
  private boolean isExit = false;
  
  MainFragment$ScanProgressTask(MainFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return doInBackground((Void[])params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    onPostExecute((Void)result);
  }
  
  public void stop()
  {
    // Only read between files in scan_and_kill, so the file being scanned is always finished
    // first.
    this.isExit = true;
  }
  
  protected Void doInBackground(Void... params)
  {
    // Message 13 resets the progress bar and shows the process-gathering text before the slow pid
    // walk.
    MainFragment.mUiHandler.obtainMessage(13, null).sendToTarget();
    HashMap runningFiles = get_all_running_files();
    if (runningFiles.size() > 0)
    {
      try
      {
        // Any exception ends the scan quietly. onPostExecute still sends message 15, so the ELF
        // scan starts anyway.
        scan_and_kill(runningFiles);
      }
      catch (Exception e) {}
    }
    return null;
  }
  
  protected void onPostExecute(Void result)
  {
    super.onPostExecute(result);
    // Status 103 means the user stopped the scan, and then the ELF stage must not start.
    if (MainFragment.mCurrentStatus != 103) {
      MainFragment.mUiHandler.obtainMessage(15, Boolean.valueOf(true)).sendToTarget();
    }
  }
  
  public void print_pid_map(HashMap pidMap)
  {
    pidMap.entrySet().iterator();
    for (String path : (Set<String>)pidMap.keySet())
    {
      List pidList = (List)pidMap.get(path);
      String pids = "";
      for (int i = 0; i < pidList.size(); i++)
      {
        if (!pids.equals("")) {
          pids = pids + ":" + (String)pidList.get(i);
        } else {
          pids = pids + (String)pidList.get(i);
        }
      }
      Qlog.i(MainFragment.TAG, "path : " + path + " pid list : " + pids);
    }
  }
  
  /**
   * Builds a map from each file path to the list of pids using it. Both the pid list and each path
   * list are separated by '|'.
   */
  public HashMap get_all_running_files()
  {
    HashMap runningFiles = new HashMap();
    String pidList = WilcoRuntime.getInst().get_pid_list();
    Qlog.i(MainFragment.TAG, pidList);
    this.fragment.generateProgress(0, 0);
    if (!pidList.isEmpty())
    {
      String[] pids = pidList.split("\\|");
      for (int j = 0; j < pids.length; j++)
      {
        String pid = pids[j];
        String pathList = WilcoRuntime.getInst().get_elf_or_package_by_pid(pid);
        if (!pathList.isEmpty())
        {
          String[] paths = pathList.split("\\|");
          for (int i = 0; i < paths.length; i++)
          {
            String path = paths[i];
            File file = new File(path);
            if ((file.exists()) && (file.isFile()))
            {
              // Regular files and symlinks are added by their own path. Symlinks are checked
              // separately because exists() can be false for a dangling link.
              this.fragment.add_vec_to_map_sub(runningFiles, path, pid);
            }
            else if (QNativeHelper.getInstance().isSymlink(path) == 1)
            {
              this.fragment.add_vec_to_map_sub(runningFiles, path, pid);
            }
            else
            {
              // not a file: try to read a package name and map it to its apk
              Matcher matcher = Pattern.compile("(\\w(?:[a-z\\d]+)(?:\\.[a-zA-Z\\d\\.]+){1,}\\w)").matcher(path);
              if (matcher.find())
              {
                String packageName = matcher.group(1);
                String sourceDir = ApkUtil.getApkFileSourceDir(MainFragment.mActivity, packageName);
                // Names that do not match an installed package give no entry, so they are dropped
                // without a message.
                if ((sourceDir != null) && (!sourceDir.isEmpty())) {
                  this.fragment.add_vec_to_map_sub(runningFiles, sourceDir, pid);
                }
              }
            }
          }
        }
      }
    }
    return runningFiles;
  }
  
  public void scan_and_kill(HashMap pidMap)
  {
    pidMap.entrySet().iterator();
    Iterator iterator = pidMap.keySet().iterator();
    int total = pidMap.size();
    // Caps the scan at 199 files. The counter is decremented before the check, so the 200th file
    // is never scanned.
    int remaining = 200;
    int scanned = 0;
    while (iterator.hasNext())
    {
      remaining--;
      if ((remaining <= 0) || (this.isExit)) {
        break;
      }
      String path = (String)iterator.next();
      scanned++;
      int level = 10;
      // If a scan returns several results, only the last one's level counts. An empty result keeps
      // the default of 10.
      for (ScanResult result : (HashSet<ScanResult>)QvsManager.scanPath(path, true)) {
        level = result.fileInfo.level;
      }
      if (level == 70)
      {
        List pidList = (List)pidMap.get(path);
        // Never kills a process whose path contains this app's own package name.
        if (path.indexOf(App.getAppCtx().getPackageName()) != -1)
        {
          Qlog.e(MainFragment.TAG, "loc_str_path :" + path);
          continue;
        }
        for (int i = 0; i < pidList.size(); i++)
        {
          String pid = (String)pidList.get(i);
          Qlog.d(MainFragment.TAG, "kill pid :" + pid);
          WilcoRuntime.getInst().kill_by_pid(pid);
        }
      }
      if (this.isExit) {
        break;
      }
      MainFragment$ProgressScanProgress progress = new MainFragment$ProgressScanProgress();
      // Progress is scanned / total over the whole map, so it stays below 100 when the cap or stop
      // cuts the loop short. For example, 50 of 400 files gives 12.5%.
      progress.m_int_cur_progress = Utils.getPercent(scanned, total);
      progress.m_str_path = path;
      MainFragment.mUiHandler.obtainMessage(14, progress).sendToTarget();
    }
  }
}
