/*
 * Stores Info rows in the SQLite table info, opened through DownloadDbHelper and keyed by path and
 * thid. Every method is synchronized on the instance, so calls from several threads run one at a
 * time. Only deleteAllRecords and getRecordNum catch failures, and the rest let exceptions reach
 * the caller.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.mkiller.util.Qlog;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadDbHelper;

public class InfoDao {
	private DownloadDbHelper helper;
	
	public InfoDao(Context context) {
		helper = new DownloadDbHelper(context);
	}
	
	/**
	 * There is no existence check, so inserting a pair that already exists adds a second row.
	 */
	public synchronized void insert(Info info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO info(path, thid, offset) VALUES(?, ?, ?)", new Object[]{info.getPath(), info.getThid(), info.getOffset()});
	}
	
	public synchronized void delete(String path, int thid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM info WHERE path=? AND thid=?", new Object[]{path, thid});
	}
	
	public synchronized void update(Info info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Changes offset in every row matching path and thid. A missing pair changes nothing.
		db.execSQL("UPDATE info SET offset=? WHERE path=? AND thid=?", new Object[]{info.getOffset(), info.getPath(), info.getThid()});
	}
	
	public synchronized Info query(String path, int thid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT path, thid, offset FROM info WHERE path=? AND thid=?", new String[]{path, String.valueOf(thid)});
		
		Info info = null;
		
		// Returns only the first matching row, or null when none match.
		if(cursor.moveToNext()) {
			info = new Info(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
		}
		
		cursor.close();
		return info;
	}
	
	/**
	 * 删除所有断点信息
	 */
	public synchronized void deleteAllRecords() {

		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from info");
		} catch (Exception e) {
			Qlog.i("InfoDao", "deleteAllRecords error!");
		}
	}
	
	/**
	 * 获取断点信息总数
	 */
	public synchronized int getRecordNum() {
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Any error yields 0, the same as an empty table.
			result = (int) DatabaseUtils.queryNumEntries(db, "info");
		} catch (Exception e) {
			Qlog.i("InfoDao", "getRecordNum error!");
			return result;
		}

		return result;
	}
	
	public synchronized List queryUndone() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// DISTINCT collapses the per-thid rows of one path into a single String entry.
		Cursor cursor = db.rawQuery("SELECT DISTINCT path FROM info", null);
		List list = new ArrayList();
		
		while(cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		
		cursor.close();
		return list;
	}
	
	public synchronized boolean tableExist() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Looks up the name in sqlite_master, so it reports whether the table exists whether or
		// not it has rows.
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'info'", null);
		
		if(cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			
			cursor.close();
		}
		
		return false;
	}
}
