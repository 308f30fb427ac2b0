/*
 * Opens the SQLite file that backs the process cache and defines its single processcache table,
 * indexed on uid. Any change of version drops the table and recreates it empty. The next load then
 * finds no rows, and the cache is rebuilt from the installed packages.
 */
package com.qihoo.mkiller.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProcessCacheDBHelper extends SQLiteOpenHelper {
    
    private static final String DATABASE_NAME = "processcache.db";
    private static final int DATABASE_VERSION = 5;

    public ProcessCacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);     
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order matters: ProcessCacheDBManger inserts rows by position in exactly this
        // order.
        db.execSQL("CREATE TABLE IF NOT EXISTS processcache" 
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, iLevel INTEGER, iCloudLevel INTEGER, lastUpdateTime INTEGER, cloudTime INTEGER, sha1Time INTEGER, packageName TEXT, packagePath TEXT, strMfsha1 TEXT, sha1 TEXT)");
        db.execSQL("CREATE INDEX uid_ind ON processcache(uid)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards every cached row rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS processcache");
        db.execSQL("CREATE TABLE IF NOT EXISTS processcache" 
                +"(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, iLevel INTEGER, iCloudLevel INTEGER, lastUpdateTime INTEGER, cloudTime INTEGER, sha1Time INTEGER, packageName TEXT, packagePath TEXT, strMfsha1 TEXT, sha1 TEXT)");
        db.execSQL("CREATE INDEX uid_ind ON processcache(uid)");
    
    }

}
