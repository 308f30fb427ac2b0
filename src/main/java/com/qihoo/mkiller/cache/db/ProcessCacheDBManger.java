/*
 * Reads and writes ProcessInfo rows in the processcache table on a writable database opened at
 * construction. add writes a batch in one transaction and chooses update or insert for each uid.
 * query loads every row back into ProcessInfo objects. Rows are matched by uid, not by the
 * autoincrement _id.
 */
package com.qihoo.mkiller.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.mkiller.cache.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcessCacheDBManger {
    private ProcessCacheDBHelper helper;
    private SQLiteDatabase db;
    
    public ProcessCacheDBManger(Context context) {
        helper = new ProcessCacheDBHelper(context);
        // getWritableDatabase creates or upgrades the file through ProcessCacheDBHelper here, so
        // construction can do disk work.
        db=helper.getWritableDatabase();
    }
    
    public void add(List infos) {
        // The batch commits whole or not at all: an exception skips setTransactionSuccessful, so
        // endTransaction rolls back and the error is only printed.
        db.beginTransaction(); 
        try {
            for (Object info : infos) {
                ProcessInfo info1 = (ProcessInfo)info;
                // Each item costs one existence query on uid before it is written.
                if (checkUid(info1.uid)) {
                    update(info1);
                } else {

                    // Values are positional and must follow the table's column order; null lets
                    // SQLite assign the _id.
                    db.execSQL("INSERT INTO processcache VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[] {info1.uid, info1.iLevel, info1.iCloudLevel, info1.lastUpdateTime, info1.cloudTime, info1.sha1Time, info1.packageName, info1.packagePath, info1.strMfsha1, info1.sha1 });
                }
            }
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 结束事务
        }
    }
    
    /**
     * packageName and packagePath are written here too, so an existing row follows the new name and
     * path after an app update changes them.
     */
    public void update(ProcessInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("packageName", info.packageName);
        cv.put("packagePath", info.packagePath);
        cv.put("iLevel", info.iLevel);
        cv.put("iCloudLevel", info.iCloudLevel);
        cv.put("sha1", info.sha1);
        cv.put("strMfsha1", info.strMfsha1);
        cv.put("lastUpdateTime", info.lastUpdateTime);
        cv.put("sha1Time", info.sha1Time);
        cv.put("cloudTime", info.cloudTime);
        // Updates every row with this uid, and the uid itself is left unchanged.
        db.update("processcache", cv, "uid = ?", new String[] { String.valueOf(info.uid) });
    }
    
    public void deleteOldPerson(int uid) {
        // Removes all rows for the uid.
        db.delete("processcache", "uid = ?", new String[] { String.valueOf(uid) });
    }
    
    public ProcessInfo curserToProcessInfo(Cursor cursor) {
        // Reads the cursor's current row, so the caller must already have moved the cursor onto a
        // row.
        if (cursor == null)
            return null;
        
        ProcessInfo mProcessInfo = new ProcessInfo();

        mProcessInfo.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        mProcessInfo.iLevel = cursor.getInt(cursor.getColumnIndex("iLevel"));
        mProcessInfo.iCloudLevel = cursor.getInt(cursor.getColumnIndex("iCloudLevel"));
        // Times are stored as milliseconds and read back with getLong, so values beyond int range
        // are kept whole when loaded.
        mProcessInfo.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
        mProcessInfo.cloudTime = cursor.getLong(cursor.getColumnIndex("cloudTime"));
        mProcessInfo.sha1Time = cursor.getLong(cursor.getColumnIndex("sha1Time"));
        mProcessInfo.packageName = cursor.getString(cursor
                .getColumnIndex("packageName"));
        mProcessInfo.packagePath = cursor.getString(cursor
                .getColumnIndex("packagePath"));
        mProcessInfo.strMfsha1 = cursor.getString(cursor.getColumnIndex("strMfsha1"));
        mProcessInfo.sha1 = cursor.getString(cursor.getColumnIndex("sha1"));

        return mProcessInfo;
    }
    
    public List query() {
        // Rows come back in no specified order, since no ORDER BY is given, and the cursor is
        // closed before returning.
        ArrayList persons = new ArrayList();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            ProcessInfo person = curserToProcessInfo(c);
            if (person != null)
                persons.add(person);
        }
        c.close();
        return persons;
    }
    
    public Cursor queryTheCursor() {
        Cursor c = db.query("processcache",null,null,null,null,null,null);
        return c;
    }
    
    public ProcessInfo queryUid(int uid) {
        
        ProcessInfo info = null;
        Cursor c = db.query("processcache",null,"uid = ?",new String[]{String.valueOf(uid)},null,null,null);
        // If several rows share the uid, only the first is read.
        if (c.moveToNext()) {
            info = curserToProcessInfo(c);
        }
        c.close();
        return info;
        
    }
    
    public boolean checkUid(int uid) {
        boolean result = false;
        // True when at least one row has the uid.
        Cursor c = db.query("processcache",null,"uid = ?",new String[]{String.valueOf(uid)},null,null,null);
        if (c.moveToNext()) {
            result = true;
        }
        c.close();
        
        return result;
        
    }
    
    public void closeDB() {
        db.close();
    }
}
