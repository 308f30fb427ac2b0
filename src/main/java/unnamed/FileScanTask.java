/*
 * Runs a file scan for the fragment. Before it starts, it clears the fragment's result list. The
 * background step waits until the deep-scan service is ready, then adds vaccine detections,
 * repeats cloud queries for cached records with a positive level, posts progress to the UI handler
 * and hands the list to the result handler. Completion is then sent as its own UI message.
 */
package unnamed;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileScanTask extends AsyncJob {
  final MainFragment fragment;
  
  private FileScanTask(MainFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  public FileScanTask(MainFragment fragment, MainFragmentTargetClickListener listener) {
    this(fragment);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return scanFiles((Integer[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    onPostScan((List) result);
  }
  
  protected List scanFiles(Integer ... params) {
    // wait until the deep scan service is ready
    synchronized(fragment.scanLock) {
      try {
        while(!MainFragment.isDeepScanReady()) {
          // Waits in 1 s slices so readiness is rechecked even without a notify; an interrupt
          // leaves the loop and the scan proceeds regardless.
          fragment.scanLock.wait(1000L);
        }
      } catch(InterruptedException e) {
      }
    }

    // vacinne 扫描
    VaccineChecker.checkBinaries();

    if(VaccineChecker.detectedBinaries.size() > 0) {
      Iterator entryIterator = VaccineChecker.detectedBinaries.entrySet().iterator();
      
      while(entryIterator.hasNext()) {
        Map.Entry entry = (Map.Entry)entryIterator.next();
        // Each detected binary becomes a ScanEntry built from the map value and the fixed level
        // 999; map keys are not used.
        MainFragment.getScanResults(fragment).add(new ScanEntry((String)entry.getValue(), 999));
      }
    }
    
    ArrayList files = MainFragment.getScanFileList(fragment);
    
    if(files != null && files.size() > 0) {
      RecordCache cache = RecordCache.getInstance();
      
      // 此处对历史记录做了云查杀
      for(int index = 0; index < files.size(); index++) {
        File file = (File)files.get(index);
        // Directories are skipped entirely and send no progress message, so progress can jump when
        // the list holds directories.
        if(!file.isDirectory()) {
          ScanEntry scanpath = cache.lookup(file.getAbsolutePath());
          // Only files the cache knows with a level above 0 are queried again and reported; the
          // rest still count toward progress below.
          if(scanpath != null && scanpath.level > 0) {
            CloudQueryClient client = null;
            
            try {
              client = CloudQueryClient.create(App.getInstance());
              if(client != null) {
                ArrayList queryList = new ArrayList();

                // 将记录加入扫描队列
                queryList.add(new FileStatusExtra(new ScanResult(new FileInfo(scanpath.path, 2, 0))));

                // 在将记录做云查杀
                if(client.query(queryList) != 0) {
                  Logger.error(MainFragment.getLogTag(), "Failed to net query");
                }
              } else {
                Logger.error(MainFragment.getLogTag(), "Failed to init c scan.");
              }
            } catch(IOException e) {
              Logger.errorWithThrowable(MainFragment.getLogTag(), "", e);
            } finally {
              if(client != null) {
                try {
                  client.close();
                } catch(Exception ex) {}
              }
            }
            
            // Added whether or not the cloud query ran; a missing client or a non-zero query
            // result is only logged.
            MainFragment.getScanResults(fragment).add(scanpath);
          }
          
          ScanProgressMessage message = new ScanProgressMessage();
          // Progress uses the loop index, so 4 files send percent(0,4) through percent(3,4); the
          // entry is null for files the cache does not know.
          message.progress = DialogUtils.percent(index, files.size());
          message.entry = scanpath;
          MainFragment.uiHandler.obtainMessage(5, message).sendToTarget();
        }
      }
    } else {
      // With a null or empty list, one message with percent(1, 1) and no entry is still sent.
      ScanProgressMessage message = new ScanProgressMessage();
      message.progress = DialogUtils.percent(1, 1);
      message.entry = null;
      MainFragment.uiHandler.obtainMessage(5, message).sendToTarget();
    }
    
    MainFragment.getResultHandler(fragment).handleResults(MainFragment.getScanResults(fragment), MainFragment.activity);
    WilcoRuntimeManager.getInstance().ensureConnected();
    
    if(RootUtils.hasSuAccess()) {
    }
    
    return MainFragment.getScanResults(fragment);
  }
  
  protected void onPostScan(List<ScanEntry> results) {
    super.onPostExecute(results);
    Boolean finished = Boolean.valueOf(true);
    // The results argument is not forwarded; only message 6 carrying true goes to the UI handler.
    MainFragment.uiHandler.obtainMessage(6, finished).sendToTarget();
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Cleared here so entries from an earlier run never mix with this one.
    MainFragment.getScanResults(fragment).clear();
  }
}
