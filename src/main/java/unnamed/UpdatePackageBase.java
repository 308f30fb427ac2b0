/*
 * Shared state and steps of a system update package: URL, file name, installer action, size and
 * required space in GB. It also checks storage, battery and network, runs a cancellable zip
 * extraction and removes earlier downloads. Subclasses supply the storage location, ranged
 * connections, validation, unpacking and installer launch. unpackArchive and stopUnpack share the
 * volatile extractor and timer fields, which lets a cancel from another thread reach a running
 * extraction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.qihoo.mkiller.app.App;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Timer;

public abstract class UpdatePackageBase
{
  protected float requiredSpace;
  protected String url;
  protected String targetPath;
  protected String action;
  protected String fileName;
  protected int fileSize;
  protected String label;
  protected boolean paused;
  protected volatile ZipExtractor extractor;
  /**
   * Progress timer of the current extraction; ProgressPollTask cancels it when the percent reaches
   * 100.
   */
  volatile Timer timer;
  Handler handler;
  Context context;
  Downloader downloader;

  public UpdatePackageBase(Context contextParam)
  {
    this.context = contextParam;
    this.requiredSpace = 0.0F;
    this.url = "";
    this.targetPath = "";
    this.action = "";
    this.fileName = "";
    this.fileSize = 0;
    this.extractor = null;
    this.label = "";
    this.paused = false;
  }

  /**
   * Keeps the handler and starts DownloadingDialog on a fresh thread through
   * DownloadDialogStarter.
   */
  public void showDownloadDialog(Handler paramHandler)
  {
    this.handler = paramHandler;
    new Thread(new DownloadDialogStarter(this, this)).start();
  }

  public boolean unpackArchive(String paramString, Handler paramHandler)
  {
    // Target directory is the archive's parent with its trailing slash, e.g. /sdcard/pkg.zip gives
    // /sdcard/; a path without '/' gives an empty prefix.
    String localObject = paramString.substring(0, 1 + paramString.lastIndexOf("/"));
    boolean bool;
    try
    {
      Logger.info("unpack", "unpack begin");
      ZipArchive localZipArchive = new ZipArchive(paramString);
      localZipArchive.setCharset("GBK");
      String destDir = localObject + "/";
      List entryList = localZipArchive.getEntries();
      // Every entry name, decoded as GBK, is checked before anything is written, so a single name
      // resolving outside destDir, such as ../x, stops the whole extraction.
      for (int i = 0; i < entryList.size(); i++)
      {
        String entryName = ((ZipEntry2)entryList.get(i)).getName();
        if (!isWithinDirectory(destDir, entryName))
        {
          Logger.info("unpack", "invalid entry: " + entryName);
          return false;
        }
      }
      this.extractor = localZipArchive.getExtractor();
      this.timer = new Timer();
      // Polls progress at once and then every 300 ms on the timer's own thread.
      this.timer.schedule(new ProgressPollTask(this, paramHandler, this.extractor), 0L, 300L);
      if (localZipArchive.isValid())
      {
        localZipArchive.extractAll(localObject + "/");
        // stopUnpack() clears the extractor when the user cancels
        if (this.extractor == null)
        {
          Logger.info("unpack", "user stop!");
          bool = false;
        }
        else
        {
          Logger.info("unpack", "unpack end");
          bool = true;
        }
      }
      else
      {
        bool = false;
      }
    }
    catch (ZipException localZipException)
    {
      // On a zip error the timer is cancelled if it was created, and the extractor field is left
      // as it was.
      Logger.info("unpack", "error!");
      localZipException.printStackTrace();
      if (this.timer != null)
        this.timer.cancel();
      return false;
    }
    // The normal exit cancels the timer and clears the extractor, so a later stopUnpack does
    // nothing.
    this.timer.cancel();
    this.extractor = null;
    return bool;
  }

  /**
   * Resolves both paths canonically, which follows '..' segments and symbolic links, then accepts
   * the entry only if it equals the base or lies under it; the separator suffix keeps /data/apple
   * from passing as inside /data/app. Any IOException rejects the entry.
   */
  private static boolean isWithinDirectory(String dir, String entryName)
  {
    try
    {
      String basePath = new File(dir).getCanonicalPath();
      String entryPath = new File(dir, entryName).getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return entryPath.equals(basePath) || entryPath.startsWith(prefix);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  /**
   * Cancels and clears the extractor, which unpackArchive reads after extractAll to report a user
   * stop; the timer is cancelled here because unpackArchive creates it together with the
   * extractor.
   */
  public void stopUnpack()
  {
    if (this.extractor != null)
    {
      this.extractor.cancel();
      this.extractor = null;
      this.timer.cancel();
    }
  }

  /**
   * Cleans the subclass directory, then needs free space in GB strictly above what remains. E.g.
   * 2.0 GB required with 0.5 GB already present in the file named by
   * SystemUpdateUtil.getSystemUpdate() needs over 1.5 GB, so exactly 1.5 GB fails.
   */
  public boolean checkSpace()
  {
    cleanDirectory();
    float f1 = getRequiredSpace();
    File localFile1 = Environment.getExternalStorageDirectory();
    StatFs localStatFs = new StatFs(localFile1.getPath());
    long l1 = localStatFs.getBlockSize();
    long l2 = localStatFs.getBlockCount();
    long l3 = localStatFs.getAvailableBlocks();
    Logger.info("SystemUpdate", "checkSpace block大小:" + l1 + ",block数目:" + l2 + ",总大小:" + l2 * l1 / 1024L + "KB");
    Logger.info("SystemUpdate", "checkSpace 可用的block数目:" + l3 + ",剩余空间:" + l3 * l1 / 1024L + "KB");
    File localFile2 = new File(Environment.getExternalStorageDirectory() + "/" + SystemUpdateUtil.getSystemUpdate().getFileName());
    // an already downloaded part of the package reduces the space still needed (in GB)
    float f3;
    if (localFile2.exists())
      f3 = f1 - localFile2.length() / 1024.0F / 1024.0F / 1024.0F;
    else
      f3 = f1;
    boolean bool = true;
    if (l3 * l1 / 1024.0F / 1024.0F / 1024.0F <= f3)
      bool = false;
    return bool;
  }

  /**
   * Reads the sticky battery broadcast without registering a receiver and fails below 30 percent:
   * level 29 of scale 100 fails, 30 passes.
   */
  public boolean checkBattery()
  {
    boolean bool = true;
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    Intent localIntent = App.getContext().registerReceiver(null, localIntentFilter);
    localIntent.getIntExtra("status", 0);
    localIntent.getIntExtra("health", 1);
    localIntent.getBooleanExtra("present", false);
    localIntent.getIntExtra("plugged", 0);
    localIntent.getIntExtra("voltage", 0);
    localIntent.getIntExtra("temperature", 0);
    localIntent.getStringExtra("technology");
    int i = localIntent.getIntExtra("level", 0);
    if ((float)i / localIntent.getIntExtra("scale", 0) < 0.3D)
      bool = false;
    return bool;
  }

  public boolean checkNetwork()
  {
    return DialogUtils.isNetworkConnected(App.getContext());
  }

  public abstract boolean unpackPackage(Handler paramHandler);

  public abstract void cleanDirectory();

  public abstract boolean isPackageValid();

  public abstract int fetchFileSize();

  public abstract String getStoragePath();

  public abstract HttpURLConnection openConnection2(int paramInt1, int paramInt2);

  public abstract void openInstaller();

  /**
   * Deletes the package file at the storage root and every saved download block record, so the
   * next download starts from zero.
   */
  public void clearPrevious()
  {
    String str = getFileName();
    File localFile = new File(Environment.getExternalStorageDirectory(), str);
    DownloadInfoDao localDownloadInfoDao = new DownloadInfoDao(App.getContext());
    localFile.delete();
    localDownloadInfoDao.deleteAllRecords();
  }

  public void setRequiredSpace(float paramFloat)
  {
    this.requiredSpace = paramFloat;
  }

  public float getRequiredSpace()
  {
    return this.requiredSpace;
  }

  public void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setAction(String paramString)
  {
    this.action = paramString;
  }

  public void setTargetPath(String paramString)
  {
    this.targetPath = paramString;
  }

  public String getTargetPath()
  {
    return this.targetPath;
  }

  public void setFileName(String paramString)
  {
    this.fileName = paramString;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public void setFileSize(int paramInt)
  {
    this.fileSize = paramInt;
  }

  public int getFileSize(int paramInt)
  {
    return this.fileSize;
  }

  public void setLabel(String paramString)
  {
    this.label = paramString;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setPaused(boolean paramBoolean)
  {
    this.paused = paramBoolean;
  }
}
