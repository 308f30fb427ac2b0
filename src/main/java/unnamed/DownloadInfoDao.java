/*
 * Persists per-thread download progress in the SQLite table info, one row per path and thread id
 * holding a byte offset. Every public method is synchronized on the DAO instance and gets the
 * writable database from DownloadDbHelper, so calls on one instance run one at a time. Rows are
 * added by insertRecord, advanced by updateRecord and read back by queryRecord as DownloadBlock
 * objects. deleteAllRecords and getRecordCount log database errors instead of throwing them.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao
{
  private DownloadDbHelper dbHelper;

  public DownloadInfoDao(Context paramContext)
  {
    this.dbHelper = new DownloadDbHelper(paramContext);
  }

  /**
   * Adds a new row without checking for an existing row with the same path and thread id; later
   * offsets for that pair go through updateRecord.
   */
  public synchronized void insertRecord(DownloadBlock paramDownloadBlock)
  {
    this.dbHelper.getWritableDatabase().execSQL("INSERT INTO info(path, thid, offset) VALUES(?, ?, ?)", new Object[] { paramDownloadBlock.getPath(), Integer.valueOf(paramDownloadBlock.getThreadId()), Integer.valueOf(paramDownloadBlock.getOffset()) });
  }

  public synchronized void deleteRecord(String paramString, int paramInt)
  {
    this.dbHelper.getWritableDatabase().execSQL("DELETE FROM info WHERE path=? AND thid=?", new Object[] { paramString, Integer.valueOf(paramInt) });
  }

  /**
   * Changes only the offset column of rows matching both path and thread id; if no row matches,
   * the statement changes nothing and raises no error.
   */
  public synchronized void updateRecord(DownloadBlock paramDownloadBlock)
  {
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
    Logger.info("InfoDao", "update : path=" + paramDownloadBlock.getPath() + " thid=" + paramDownloadBlock.getThreadId() + " offset=" + paramDownloadBlock.getOffset());
    localSQLiteDatabase.execSQL("UPDATE info SET offset=? WHERE path=? AND thid=?", new Object[] { Integer.valueOf(paramDownloadBlock.getOffset()), paramDownloadBlock.getPath(), Integer.valueOf(paramDownloadBlock.getThreadId()) });
  }

  /**
   * Returns a DownloadBlock built from the first matching row, or null when none matches; the
   * thread id is bound as a string because rawQuery takes only string arguments.
   */
  public synchronized DownloadBlock queryRecord(String paramString, int paramInt)
  {
    Cursor localCursor = this.dbHelper.getWritableDatabase().rawQuery("SELECT path, thid, offset FROM info WHERE path=? AND thid=?", new String[] { paramString, String.valueOf(paramInt) });
    DownloadBlock localObject = null;
    if (localCursor.moveToNext())
    {
      Logger.info("InfoDao", "query : path=" + localCursor.getString(0) + " thid=" + localCursor.getInt(1) + " offset=" + localCursor.getInt(2));
      localObject = new DownloadBlock(localCursor.getString(0), localCursor.getInt(1), localCursor.getInt(2));
    }
    localCursor.close();
    return localObject;
  }

  public synchronized void deleteAllRecords()
  {
    try
    {
      this.dbHelper.getWritableDatabase().execSQL("delete from info");
    }
    catch (Exception localException)
    {
      Logger.info("InfoDao", "deleteAllRecords error!");
    }
  }

  /**
   * Returns the row count of info, or 0 if the query throws, so 0 can mean either an empty table
   * or a failure.
   */
  public synchronized int getRecordCount()
  {
    int i;
    try
    {
      i = (int)DatabaseUtils.queryNumEntries(this.dbHelper.getWritableDatabase(), "info");
    }
    catch (Exception localException)
    {
      Logger.info("InfoDao", "getRecordNum error!");
      i = 0;
    }
    return i;
  }

  /**
   * Lists each distinct path that has at least one row; the list is empty when the table has no
   * rows.
   */
  public synchronized List queryPaths()
  {
    Cursor localCursor = this.dbHelper.getWritableDatabase().rawQuery("SELECT DISTINCT path FROM info", null);
    ArrayList localArrayList = new ArrayList();
    while (localCursor.moveToNext())
      localArrayList.add(localCursor.getString(0));
    localCursor.close();
    return localArrayList;
  }

  /**
   * Looks the table up in sqlite_master by name; the cursor is closed on both the found and the
   * not-found branch.
   */
  public synchronized boolean tableExists()
  {
    Cursor localCursor = this.dbHelper.getWritableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'info'", null);
    if (localCursor != null)
    {
      if (localCursor.getCount() > 0)
      {
        localCursor.close();
        return true;
      }
      localCursor.close();
    }
    return false;
  }
}
