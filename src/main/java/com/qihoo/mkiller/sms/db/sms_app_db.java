/*
 * Keeps one integer option per package name in a SQLite table. The table is opened for writing
 * once in the constructor and shared by every method until close releases it. insert adds rows and
 * updateOption changes them, while query and get_all_record return them as sms_app_db_record
 * values.
 */
package com.qihoo.mkiller.sms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo.mkiller.util.Qlog;

import java.util.ArrayList;
import java.util.List;

public class sms_app_db extends SQLiteOpenHelper {
	/**
	 * If the database file is new, getWritableDatabase runs onCreate before this assignment
	 * completes.
	 */
	private SQLiteDatabase db;
	public sms_app_db(Context context){		
		super(context,"sms_app_db",null,1);
		db = this.getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS sms_app_db(package_name TEXT PRIMARY KEY, option INTEGER)");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * package_name is the primary key, so inserting a package that already has a row fails and
	 * returns false; updateOption changes existing rows instead.
	 */
	public synchronized boolean insert(String package_name,int option){
		boolean res = true;
		try{
			db.execSQL("INSERT INTO sms_app_db VALUES(?, ?)", new Object[]{package_name, option});
		}catch(Exception e){
			res = false;
		}
		return res;
	}
	
	/**
	 * Returns null when no row matches; the primary key allows at most one match.
	 */
	public synchronized sms_app_db_record query(String package_name){
		Cursor cursor = db.query("sms_app_db", null, "package_name = ?", new String[]{package_name}, null, null, null);
		sms_app_db_record res = null;
		
		if(cursor.moveToNext()){
			String pack_name = cursor.getString(cursor.getColumnIndex("package_name"));
			int option = cursor.getInt(cursor.getColumnIndex("option"));
			res = new sms_app_db_record(pack_name, option);
			
			cursor.close();
		}else{
			cursor.close();			
		}
		return res;
	}
	
	@Override
	public synchronized void close()
	{
		db.close();
	}
	
	/**
	 * Each row goes in at index 0, so the list is in reverse cursor order.
	 */
	public synchronized List get_all_record(){
		List<sms_app_db_record> res = new ArrayList<sms_app_db_record>();
		Cursor cursor = db.query("sms_app_db",null, null, null, null, null, null);		
		while(cursor.moveToNext()){
			String packeagename = cursor.getString(cursor.getColumnIndex("package_name"));		
			int option = cursor.getInt(cursor.getColumnIndex("option"));
			res.add(0, new sms_app_db_record(packeagename, option));
		}				
		cursor.close();
		return res;
	}

	private void getAppReadableNameFromPackageName(String package_name){	
		
	}
	
	public void updateOption(String package_name, int option)
	{
		try{
			ContentValues cv = new ContentValues();
			cv.put("option", option);
			db.update("sms_app_db", cv, "package_name = ?", new String[]{package_name});
		}catch(Exception e){
			Qlog.i("shine", e.toString());
		}
		
	}	
}
