/*
 * SQLite helper for db.db at version 1, whose single vir_info table stores a path, type, state,
 * package and certificate for each distinct MD5 value. onCreate builds the table inside a
 * transaction; upgrades and downgrades leave the schema unchanged.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VirInfoDbHelper extends SQLiteOpenHelper {


	private static final String TAG = VirInfoDbHelper.class.getSimpleName();
	private static final Boolean DEBUG = false;

	public static final String DB_NAME = "db.db";
	public static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "vir_info";
	public static final String COL_ID = "_id";
	public static final String COL_PATH = "_path";
	public static final String COL_TYPE = "_type";
	public static final String COL_MD5 = "_md5";
	public static final String COL_STATE = "_state";
	public static final String COL_PKG = "_pkg";
	public static final String COL_CERT = "_cert";

	
	
	/**
	 * _md5 is not null and unique, so inserting a second row with the same MD5 fails with a
	 * constraint error; _state defaults to 0 and _id is assigned automatically, while if not
	 * exists makes rerunning the statement harmless.
	 */
	private static final String CREATE_TABLE_SQL =
		    "create table if not exists " + TABLE_NAME  + " ("
		    + COL_ID +" integer primary key autoincrement, "
		    + COL_PATH +" text not null, "
		    + COL_TYPE + " integer, "
		    + COL_MD5 + " text not null unique, "
		    + COL_STATE + " integer default 0, "
		    + COL_PKG + " text, "
		    + COL_CERT + " text"
		    + ");";

	private final Context mContext;

	public VirInfoDbHelper(Context context) {
		super(context, VirInfoDbHelper.DB_NAME, null, VirInfoDbHelper.DB_VERSION);
		mContext = context;
	}

	/**
	 * Lets callers pick another file name, cursor factory or version while onCreate still builds
	 * the same table.
	 */
	public VirInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(DEBUG){
		}
	     createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(DEBUG){
		}
	}

	/**
	 * The empty override stops SQLiteOpenHelper's default onDowngrade from throwing when the
	 * stored version is higher.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * setTransactionSuccessful must come before endTransaction, or the table creation is rolled
	 * back.
	 */
	private void createTable(SQLiteDatabase db) {
		db.beginTransaction();
		db.execSQL(VirInfoDbHelper.CREATE_TABLE_SQL);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
