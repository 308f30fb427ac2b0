package com.qihoo.mkiller.daemon.accountsync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Its authority differs from AccountHelper.AUTHORITY.
 */
public class SyncProviderV1080 extends ContentProvider {

	/**
	 * Every operation is a no-op returning null, 0 or false.
	 */
	public static final String AUTHORITY = "com.qihoo.mkiller.syncprovider";
	public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

	public static final String TABLE_NAME = "data";
	public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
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
	public boolean onCreate() {
		// Returning false reports that the provider failed to initialise.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
