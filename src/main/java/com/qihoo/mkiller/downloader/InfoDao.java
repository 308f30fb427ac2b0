/*
 * Keeps per-thread download progress in the SQLite table info, opened through DBOpenHelper. Rows
 * are addressed by path and thread id, and offset is the only column update changes. Every method
 * is synchronized on the InfoDao instance, so threads sharing one instance take turns on the
 * database. Maintenance calls clear all rows, count them, list the distinct paths and check that
 * the table exists.
 */
package com.qihoo.mkiller.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.mkiller.util.Qlog;

import java.util.ArrayList;
import java.util.List;

/**
 * 对info表提供增删改查操作
 */

public class InfoDao {
	private DBOpenHelper helper;

	public InfoDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 添加info
	 * 
	 * @param info
	 */
	public synchronized void insert(Info info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A row is added without checking whether one already exists for the same path and thid.
		db.execSQL("INSERT INTO info(path, thid, offset) VALUES(?, ?, ?)",
				new Object[] { info.getPath(), info.getThid(),
						info.getOffset() });
	}

	/**
	 * 根据下载路径以及线程id删除info
	 * 
	 * @param path
	 * @param thid
	 */
	public synchronized void delete(String path, int thid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM info WHERE path=? AND thid=?", new Object[] {
				path, thid });

	}

	/**
	 * 根据下载路径以及线程id更新offset
	 * 
	 * @param info
	 */
	public synchronized void update(Info info) {
		SQLiteDatabase db = helper.getWritableDatabase();

		Qlog.i("InfoDao", "update : path="+info.getPath() + " thid=" +info.getThid() + " offset="+ info.getOffset());
		// If no row matches path and thid, nothing changes and no error is raised.
		db.execSQL("UPDATE info SET offset=? WHERE path=? AND thid=?",
				new Object[] { info.getOffset(), info.getPath(),
						info.getThid() });
	}

	/**
	 * 根据下载路径和线程id返回一个info
	 * 
	 * @param path
	 * @param thid
	 */
	public synchronized Info query(String path, int thid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Info info = null;
		// rawQuery takes only string arguments, so thid is converted with String.valueOf.
		Cursor cursor = db.rawQuery(
				"SELECT path, thid, offset FROM info WHERE path=? AND thid=?",
				new String[] { path, String.valueOf(thid) });

		// Only the first matching row is read; null is returned when none match.
		if (cursor.moveToNext()) {
			
			Qlog.i("InfoDao", "query : path="+cursor.getString(0) + " thid=" +cursor.getInt(1) + " offset="+ cursor.getInt(2));
			
			
			info = new Info(cursor.getString(0), cursor.getInt(1),
					cursor.getInt(2));
		}

		cursor.close();
		return info;
	}
	
	/**
	 * 删除所有的info数据
	 */
	public synchronized void deleteAllRecords() {
		SQLiteDatabase db;
		try{
			db = helper.getWritableDatabase();
			// Errors are logged and ignored, so callers cannot tell whether the rows were removed.
			db.execSQL("delete from info");

		}catch(Exception e){
			Qlog.i("InfoDao", "deleteAllRecords error!");
		}
	}
	
	/**
	 * 返回info记录数，出错时返回0
	 */
	public synchronized int getRecordNum() {
		SQLiteDatabase db;
		long num = 0;
		try{
			db = helper.getWritableDatabase();
			num = DatabaseUtils.queryNumEntries(db, "info");
		}catch(Exception e){
			Qlog.i("InfoDao", "getRecordNum error!");
		}
		// An empty table and a failed count both return 0.
		return (int)num;
	}


	/**
	 * 返回结果未完成的下载路径
	 * 
	 * @return 返回未完成的下载路径
	 */
	public synchronized List queryUndone() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// DISTINCT gives one entry per path however many thread rows it has; every path with any
		// row is listed.
		Cursor cursor = db.rawQuery("SELECT DISTINCT path FROM info", null);

		List list = new ArrayList();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}

		cursor.close();

		return list;
	}
	/**
	 * 返回当前数据库中该表是否存在
	 * 
	 * @return 返回当前数据库中该表是否存在
	 */
	public synchronized boolean tableExist() {
		SQLiteDatabase db = helper.getWritableDatabase();
        // Looks the table up in sqlite_master, so the result is false before DBOpenHelper has
        // created it.
        String sql =  "select DISTINCT tbl_name from sqlite_master where tbl_name = 'info'";
        Cursor cursor = null;
        cursor = db.rawQuery(sql, null);
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.close();
                return true;
            }
            cursor.close();
        }
              
        return false;
	}
}
