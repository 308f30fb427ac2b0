/*
 * SQLite helper for the download.db database at version 1, whose single info table keeps one byte
 * offset per download path and thread id, letting each thread resume its own range.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper
{
    
    public DownloadDbHelper(Context context)
    {
        super(context, "download.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE info(path VARCHAR(1024), thid INTEGER, offset INTEGER, PRIMARY KEY(path, thid))";
        db.execSQL(sql);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
