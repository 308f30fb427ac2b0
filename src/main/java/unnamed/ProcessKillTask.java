/*
 * Finds running processes and kills those whose backing file the scanner rates at level 70.
 * runInBackground posts message 13, collectPaths builds a map from file path to the pids running
 * it, and killProcesses checks each path, kills its pids and, for APKs, disables the package
 * unless it is a launcher app. Progress goes out as message 14; when done, message 15 follows
 * unless the scan state is 103.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.QNativeHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessKillTask extends AsyncJob {
  final MainFragment fragment;
  
  /**
   * Set by cancel() and read twice per path in killProcesses, before the check and after any
   * kills.
   */
  private volatile boolean cancelled = false;
  
  private ProcessKillTask(MainFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  public ProcessKillTask(MainFragment fragment, MainFragmentTargetClickListener listener) {
    this(fragment);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return runInBackground((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    onScanFinished((Void) result);
  }
  
  public void cancel() {
    this.cancelled = true;
  }
  
  protected Void runInBackground(Void ... params) {
    MainFragment.uiHandler.obtainMessage(13, (Object)null).sendToTarget();
    HashMap pathPids = this.collectPaths();
    if(pathPids.size() > 0) {
      try {
        // Any exception from the kill loop is logged and ends the pass early.
        this.killProcesses(pathPids);
      } catch(Exception e) {
        Logger.error(MainFragment.getLogTag(), "kill processes failed : " + e);
      }
    }
    
    return null;
  }
  
  protected void onScanFinished(Void result) {
    super.onPostExecute(result);
    if(MainFragment.getScanState() != 103) {
      MainFragment.uiHandler.obtainMessage(15, Boolean.valueOf(true)).sendToTarget();
    }
    
  }
  
  public void logPidList(HashMap map) {
    map.entrySet().iterator();
    
    // Logs one line per path with its pids joined by colons; pids "12" and "34" give "12:34".
    for(String path : (Set<String>) map.keySet()) {
      List pids = (List)map.get(path);
      String pidList = "";
      
      for(int i = 0; i < pids.size(); ++i) {
        if(!pidList.equals("")) {
          pidList = pidList + ":" + (String)pids.get(i);
        } else {
          pidList = pidList + (String)pids.get(i);
        }
      }
      Logger.info(MainFragment.getLogTag(), "path : " + path + " pid list : " + pidList);
    }
  }
  
  public HashMap collectPaths() {
    HashMap pathPids = new HashMap();
    String pidsText = WilcoRuntimeManager.getInstance().listPids();
    Logger.info(MainFragment.getLogTag(), pidsText);
    MainFragment.updateCounts(fragment, 0, 0);
    if(!pidsText.isEmpty()) {
      // The pid list and each pid's path list are both '|'-separated; an empty pid list leaves the
      // map empty, so no killing happens.
      String[] pids = pidsText.split("\\|");
      
      for(int i = 0; i < pids.length; ++i) {
        String pid = pids[i];
        String pathsText = WilcoRuntimeManager.getInstance().getElfOrPackageByPid2(pid);
        if(!pathsText.isEmpty()) {
          String[] paths = pathsText.split("\\|");
          
          for(int j = 0; j < paths.length; ++j) {
            String path = paths[j];
            File file = new File(path);
            // Regular files and symlinks are recorded under the path as given; anything else is
            // treated as text that may name a package.
            if(file.exists() && file.isFile()) {
              MainFragment.addPidToPath(fragment, pathPids, path, pid);
            } else if(QNativeHelper.getInstance().isSymlink(path) == 1) {
              MainFragment.addPidToPath(fragment, pathPids, path, pid);
            } else {
              // not a file: try to read a package name from it and resolve its apk
              Pattern pattern = Pattern.compile("(\\w(?:[a-z\\d]+)(?:\\.[a-zA-Z\\d\\.]+){1,}\\w)");
              // The pattern takes the first dotted name, so "com.example.app:remote" yields
              // "com.example.app", whose installed APK path is recorded instead; no match or no
              // APK path adds nothing.
              Matcher matcher = pattern.matcher(path);
              if(matcher.find()) {
                String packageName = matcher.group(1);
                String apkPath = PackageUtil.getApkPath(MainFragment.activity, packageName);
                if(apkPath != null && !apkPath.isEmpty()) {
                  MainFragment.addPidToPath(fragment, pathPids, apkPath, pid);
                }
              }
            }
          }
        }
      }
    }
    
    return pathPids;
  }
  
  public void killProcesses(HashMap map) {
    map.entrySet().iterator();
    Iterator keyIterator = map.keySet().iterator();
    int total = map.size();
    // Decremented before the test, so at most 199 paths are checked: the 200th iteration brings it
    // to 0 and returns.
    int remaining = 200;
    
    for(int processed = 0; keyIterator.hasNext(); ) {
      --remaining;
      if(remaining <= 0) {
        return;
      }

      if(cancelled) {
        return;
      }
      
      int level;
      String path = (String)keyIterator.next();
      // Counted as soon as a path is taken, so the first progress message is percent(1, total).
      processed++;

      int scanType = 2;
      
      // APK paths are queried with scan type 1 and everything else with 2; scanType also decides
      // below whether a package is disabled.
      if(path.endsWith(".apk")) {
        scanType = 1;
        level = PathScanner.queryPathLevel(path, scanType, true);
      } else {
        scanType = 2;
        level = PathScanner.queryPathLevel(path, scanType, true);
      }
      
      if(level == 70) {
        List pids = (List)map.get(path);
        // Paths containing this app's own package name are never killed, and continue skips their
        // progress message too.
        if(path.indexOf(App.getInstance().getPackageName()) != -1) {
          Logger.error(MainFragment.getLogTag(), "loc_str_path :" + path);
          continue;
        } else {
          int i = 0;
          
          while(i < pids.size()) {
            String pid = (String)pids.get(i);
            Logger.debug(MainFragment.getLogTag(), "kill pid :" + pid);
            WilcoRuntimeManager.getInstance().killByPid2(pid);
            ++i;
          }
          
          if(scanType == 1) {
            // A null archive info leaves the package alone, and the pass goes on with the next
            // path.
            PackageInfo archiveInfo = App.getInstance().getPackageManager().getPackageArchiveInfo(path, 128);
            String packageName = archiveInfo != null ? archiveInfo.packageName : null;
            if(packageName == null) {
              Logger.error(MainFragment.getLogTag(), "no archive info : " + path);
            }
            // Launcher apps only lose their processes; other packages are also disabled.
            if(packageName != null && !PackageUtil.isLauncherApp(App.getInstance(), packageName)) {
              WilcoRuntimeManager.getInstance().disablePackage(packageName);
            }
          }
        }
      }

      if(cancelled) {
        return;
      }
      
      ProgressUpdate update = new ProgressUpdate();
      update.progress = DialogUtils.percent(processed, total);
      update.path = path;
      MainFragment.uiHandler.obtainMessage(14, update).sendToTarget();
    }
  }
}
