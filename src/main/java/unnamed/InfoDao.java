/*
 * Persists per-thread download offsets in the info table of download.db, one row per file path and
 * thread id. Every method is synchronized on the InfoDao instance and opens the database through
 * DownloadDbHelper2, which creates the table when the file is new. insert, update and delete
 * change single rows; query, getDistinctPaths and getRecordCount read them back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {
	private DownloadDbHelper2 dbHelper;
	
	public InfoDao(Context context) {
		dbHelper = new DownloadDbHelper2(context);
	}

	/**
	 * (path, thid) is the primary key, so inserting a pair that already exists makes SQLite reject
	 * the statement and execSQL throws.
	 */
	public synchronized void insert(DownloadRecord record) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "INSERT INTO info(path, thid, offset)"
				+ " VALUES(?, ?, ?)";
		Object[] paramValues = new Object[] { record.getPath(), record.getThreadId(), record.getOffset() };
		
		db.execSQL(sql, paramValues);
	}
	
	public synchronized void delete(String path, int id) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "DELETE FROM info WHERE path=?" + " AND thid=?";
		Object[] paramValues = new Object[] { path, id };

		db.execSQL(sql, paramValues);
	}

	/**
	 * Only the offset changes. If no row matches the path and thread id, nothing is written, so
	 * the record must have been inserted first.
	 */
	public synchronized void update(DownloadRecord record) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "UPDATE info SET offset=?" +
				" WHERE path=? AND thid=?";

		Object[] paramValues = new Object[] { record.getOffset(), record.getPath(), record.getThreadId() };

		db.execSQL(sql, paramValues);
	}

	/**
	 * Returns null when no row exists for the pair; otherwise it builds a DownloadRecord from the
	 * single matching row.
	 */
	public synchronized DownloadRecord query(String path, int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "SELECT path, thid, offset FROM info"
				+ " WHERE path=?" + " AND thid=?";
		// The thread id is bound as its decimal string, e.g. 2 becomes "2".
		String[] selectionArgs = new String[] { path, String.valueOf(id)};
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		
		DownloadRecord r = null;
		
		if (cursor.moveToNext()) {
			r = new DownloadRecord(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
		} 

		cursor.close();
		
		return r;
	}
	
	/**
	 * Failures are only logged, so a caller cannot tell whether any rows were removed.
	 */
	public synchronized void deleteAllRecords() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = "delete from info";
			db.execSQL(sql);
		} catch (Exception e) {
			Logger.info("InfoDao", "deleteAllRecords error!");
		}
	}
	
	/**
	 * Returns 0 both for an empty table and when counting fails. The long count from
	 * queryNumEntries is narrowed to int.
	 */
	public synchronized int getRecordCount() {
		int recordCount = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			recordCount = (int) DatabaseUtils.queryNumEntries(db, "info");
		} catch (Exception e) {
			Logger.info("InfoDao", "getRecordNum error!");
		}

		return recordCount;
	}
	
	/**
	 * Returns a raw list holding one string per distinct path, or an empty list when the table has
	 * no rows.
	 */
	public synchronized List getDistinctPaths() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String sql = "SELECT DISTINCT path FROM info";
		Cursor cursor = db.rawQuery(sql, null);
		
		List l = new ArrayList();

		while (cursor.moveToNext()) {
			l.add(cursor.getString(0));
		}

		cursor.close();
		
		return l;
	}
	
	/**
	 * Checks sqlite_master for the table. Opening through the helper runs onCreate on a new file
	 * first, so a freshly created database already contains the table when this query runs.
	 */
	public synchronized boolean tableExists() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'info'";

		Cursor cursor = db.rawQuery(sql, null);

		boolean existed = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				existed = true;
			}
			cursor.close();
		}

		return existed;
	}
}
