/*
 * Opens download.db at schema version 1. When the file is first created, it builds one info table
 * that stores an offset per file path and thread id.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper2 extends SQLiteOpenHelper {

	public DownloadDbHelper2(Context context) {
		super(context, "download.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {

		// The composite primary key allows at most one row per (path, thid) pair, which is why
		// InfoDao.query reads only the first row.
		String infoTabSql = "CREATE TABLE info"
				+ "(path VARCHAR(1024), " + "thid INTEGER, "
				+ "offset INTEGER, " + "PRIMARY KEY(path, thid))";

		db.execSQL(infoTabSql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
