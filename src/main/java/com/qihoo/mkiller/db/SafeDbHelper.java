/*
 * SQLite helper for the file db.db at schema version 1, holding one vir_info table. Each row
 * stores a path, type, MD5, state, package name and certificate. SQLiteOpenHelper calls onCreate
 * the first time the database is created, and onCreate builds the table inside a transaction. The
 * column constants let callers build queries without repeating the names.
 */
package com.qihoo.mkiller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SafeDbHelper extends SQLiteOpenHelper {

	private static final Boolean DEBUG = false;

	/**
	 * _md5 is unique, so a second row with the same MD5 fails with a constraint error. _state is 0
	 * when not given, and "if not exists" makes running the statement again harmless.
	 */
	private static final String DB_CREATE_VIRINFO = ""
			+ "create table if not exists vir_info ("
			+ "_id integer primary key autoincrement, "
			+ "_path text not null, " + "_type integer, "
			+ "_md5 text not null unique, " + "_state integer default 0, "
			+ "_pkg text, " + "_cert text" + ");";

	public static final String DB_NAME = "db.db";
	public static final int DB_VERSION = 1;

	private static final String TAG = SafeDbHelper.class.getSimpleName();

	public static final String COL_ID = "_id";
	public static final String TABLE_NAME_VIRINFO = "vir_info";
	public static final String COL_PATH = "_path";
	public static final String COL_TYPE = "_type";
	public static final String COL_MD5 = "_md5";
	public static final String COL_STATE = "_state";
	public static final String COL_PACKAGE = "_pkg";
	public static final String COL_CERT = "_cert";

	private final Context mContext;

	public SafeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and version arguments are not used; every instance opens db.db at DB_VERSION.
		super(context, DB_NAME, factory, DB_VERSION);
		mContext = context;
	}

	public SafeDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (DEBUG) {
		}
		createVirusInfoTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (DEBUG) {
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createVirusInfoTable(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(DB_CREATE_VIRINFO);
		// Marking the transaction successful before endTransaction commits the create statement.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
