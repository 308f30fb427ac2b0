/*
 * Logs messages in a SQLite table, each row holding a phone number, package name, insert time and
 * content under an auto-increment _id. One writable handle opened in the constructor serves
 * insert, get_all_record and delete_records until close releases it.
 */
package com.qihoo.mkiller.sms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class sms_db extends SQLiteOpenHelper{
		private SQLiteDatabase db;
		public sms_db(Context context){		
			super(context,"sms_db",null,1);
			db = this.getWritableDatabase();
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS sms_db(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "phone_num TEXT, package_name TEXT, insert_time TEXT, content TEXT)");		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		public synchronized boolean insert(String phone_num, String package_name, String insert_time, String content){
			boolean res = true;
			try{
				// Passing null for _id lets SQLite assign the next key; a failure returns false
				// rather than throwing.
				db.execSQL("INSERT INTO sms_db VALUES(null, ?, ?, ?, ?)", new Object[]{phone_num, package_name, insert_time, content});
			}catch(Exception e){
				res = false;
			}
			return res;
		}
	
		@Override
		public void close()
		{
			db.close();
		}
		
		/**
		 * Each row goes in at index 0, so the list is in reverse cursor order.
		 */
		public synchronized List get_all_record(){
			List<sms_db_record> res = new ArrayList<sms_db_record>();
			Cursor cursor = db.query("sms_db",null, null, null, null, null, null);		
			while(cursor.moveToNext()){
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String phone = cursor.getString(cursor.getColumnIndex("phone_num"));
				String pack_name = cursor.getString(cursor.getColumnIndex("package_name"));
				String insert_time = cursor.getString(cursor.getColumnIndex("insert_time"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				res.add(0, new sms_db_record(_id, phone, pack_name, insert_time, content));
			}				
			cursor.close();
			return res;
		}
		
		/**
		 * Each element is turned into an _id with String.valueOf. An exception stops the loop and
		 * is dropped, and the deletions already made are kept.
		 */
		public synchronized void delete_records(List l)
		{
			try{
				for(int i = 0; i < l.size(); i++){
					db.delete("sms_db", "_id=?", new String[]{String.valueOf(l.get(i))});
				}
			}catch(Exception e){
				
			}	
		}		
}
