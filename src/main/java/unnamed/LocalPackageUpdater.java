/*
 * Update package kept at the root of external storage, with its dload directory beside it.
 * fetchFileSize caches the remote size and openConnection2 builds ranged requests against getUrl
 * for the download. Afterwards isPackageValid looks for an UPDATE.APP entry, unpackPackage
 * extracts the archive and makes sure dload/UPDATE.APP exists, and openInstaller fires the
 * configured action, then shows the guide notice.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.qihoo.mkiller.app.App;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class LocalPackageUpdater extends UpdatePackageBase
{
  public LocalPackageUpdater(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public void openInstaller()
  {
    Intent localIntent = new Intent();
    localIntent.addFlags(268435456);
    localIntent.setAction(this.action);
    App.getContext().startActivity(localIntent);
    // new Handler() binds to the calling thread's Looper, so this method has to run on a thread
    // that has one, such as the main thread.
    new Handler().postDelayed(new GuideNoticeStarter(this), 1000L);
  }

  @Override
  public boolean unpackPackage(Handler paramHandler)
  {
    getUrl();
    // Removes any old dload directory first, so the existence check below sees only what this
    // extraction produced.
    cleanDirectory();
    boolean bool;
    // Extracts next to the package file; on failure or user cancel any running extractor is
    // stopped and message 7, the unpack-error code, is sent.
    if (!super.unpackArchive(Environment.getExternalStorageDirectory() + "/" + this.fileName, paramHandler))
    {
      super.stopUnpack();
      paramHandler.sendEmptyMessage(7);
      bool = false;
    }
    else
    {
      File localFile1 = new File(Environment.getExternalStorageDirectory() + "/dload");
      File localFile2 = new File(Environment.getExternalStorageDirectory() + "/dload/UPDATE.APP");
      if (localFile1.exists() && localFile1.isDirectory() && localFile2.exists())
      {
        bool = true;
      }
      else
      {
        try
        {
          // Otherwise the archive is read again to find where UPDATE.APP landed: an entry
          // 'pkg/update.app' matches case-insensitively, and the file at storage/pkg/update.app is
          // renamed to dload/UPDATE.APP.
          List localList = new ZipArchive(Environment.getExternalStorageDirectory() + "/" + this.fileName).getEntries();
          // the first entry whose name contains UPDATE.APP is moved into the dload directory
          File localFile3 = null;
          for (int i = 0; i < localList.size(); i++)
          {
            String str = ((ZipEntry2)localList.get(i)).getName();
            if (str.toUpperCase().indexOf("UPDATE.APP") == -1)
              continue;
            localFile3 = new File(Environment.getExternalStorageDirectory() + "/" + str);
            Logger.info("unpack", "unpackEx F temp : " + localFile3.getAbsolutePath());
            break;
          }
          if (localFile3 != null)
          {
            if (!localFile1.exists())
              localFile1.mkdir();
            // This branch returns true only if the rename succeeds; a failed rename, no matching
            // entry or a zip error falls through to false.
            if (localFile3.renameTo(new File(localFile1.getAbsoluteFile() + "/UPDATE.APP")))
              return true;
          }
        }
        catch (ZipException localZipException)
        {
          localZipException.printStackTrace();
        }
        bool = false;
      }
    }
    return bool;
  }

  @Override
  public void cleanDirectory()
  {
    FileUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/dload").getAbsolutePath());
  }

  @Override
  public boolean isPackageValid()
  {
    // Valid means the file opens as a zip archive, isValid reports true and some entry name
    // contains UPDATE.APP in any letter case; open or read errors give false.
    File localFile = new File(Environment.getExternalStorageDirectory() + "/" + this.fileName);
    ZipArchive localZipArchive;
    try
    {
      localZipArchive = new ZipArchive(localFile.getAbsoluteFile());
    }
    catch (ZipException localZipException)
    {
      localZipException.printStackTrace();
      localZipArchive = null;
    }
    boolean bool;
    if (localZipArchive != null && localZipArchive.isValid())
    {
      try
      {
        List localList = localZipArchive.getEntries();
        for (int i = 0; i < localList.size(); i++)
        {
          String str = ((ZipEntry2)localList.get(i)).getName();
          Logger.info("HuaWei", "" + str);
          if (str.toUpperCase().indexOf("UPDATE.APP") != -1)
          {
            Logger.info("HuaWei", "package ok");
            return true;
          }
        }
      }
      catch (ZipException localZipException2)
      {
        localZipException2.printStackTrace();
      }
      bool = false;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  @Override
  public int fetchFileSize()
  {
    // A size of 0 means not yet known: a 200 response caches its content length, any other status
    // leaves 0 so the next call asks again, and an exception returns -1 without caching.
    if (this.fileSize == 0)
    {
      HttpURLConnection localHttpURLConnection = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL(super.getUrl()).openConnection();
        localHttpURLConnection.setConnectTimeout(3000);
        if (localHttpURLConnection.getResponseCode() == 200)
          this.fileSize = localHttpURLConnection.getContentLength();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return -1;
      }
      finally
      {
        if (localHttpURLConnection != null)
          localHttpURLConnection.disconnect();
      }
    }
    return this.fileSize;
  }

  @Override
  public String getStoragePath()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  @Override
  public HttpURLConnection openConnection2(int paramInt1, int paramInt2)
  {
    try
    {
      URL localURL = new URL(getUrl());
      HttpURLConnection localHttpURLConnection2;
      try
      {
        localHttpURLConnection2 = (HttpURLConnection)localURL.openConnection();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        localHttpURLConnection2 = null;
      }
      if (localHttpURLConnection2 != null)
      {
        localHttpURLConnection2.setConnectTimeout(3000);
        localHttpURLConnection2.setReadTimeout(3000);
        localHttpURLConnection2.setRequestProperty("Range", "bytes=" + paramInt1 + "-" + paramInt2);
        return localHttpURLConnection2;
      }
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    return null;
  }
}
