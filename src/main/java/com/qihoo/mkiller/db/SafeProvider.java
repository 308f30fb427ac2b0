package com.qihoo.mkiller.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.mkiller.app.App;

public class SafeProvider extends ContentProvider {

	private SafeDbHelper mDbHelper;

	public static final String AUTH = "com.qihoo.mkiller.db";
	public static final Uri CONTENT_URI_VIR = Uri.parse("content://" + AUTH
			+ "/" + SafeDbHelper.TABLE_NAME_VIRINFO);

	private static final boolean DEBUG = true;
	private static final String TAG = SafeProvider.class.getSimpleName();

	@Override
	public boolean onCreate() {
		// A process creates its content providers before Application.onCreate runs, which makes
		// this an early point to initialize App.
		App.initApp(getContext().getApplicationContext());
		// Building the helper does not open the database; SQLiteOpenHelper creates or opens db.db
		// on the first getReadableDatabase or getWritableDatabase call.
		mDbHelper = new SafeDbHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
