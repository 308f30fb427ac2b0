/*
 * Exposes a key/value configuration store to other components through a content provider whose
 * reads and writes go to a shared backend instance. query returns the backend's cursor for the
 * given projection, getType returns the stored value for the last URI path segment, and insert
 * stores a key/value pair from ContentValues.
 */
package com.qihoo.mkiller.env;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.ConfigProviderBackend;

public class GlobalConfigProvider extends ContentProvider {

    public static final String TAG = GlobalConfigProvider.class.getSimpleName();
    public static final boolean DEBUG = false;
    public static final String KEY_COLUMN = "config_key";
    public static final String VALUE_COLUMN = "config_value";
    public static final String AUTHORITY_URI = "content://com.qihoo.mkiller.GlobalConfigProvider";

    private ConfigProviderBackend configStore;

    @Override
    public boolean onCreate() {
        configStore = ConfigProviderBackend.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (configStore != null) {
            // The URI, selection and sort order are ignored; only the projection reaches the
            // backend.
            return configStore.query(projection);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // getType is used as a value lookup: a URI ending in a key returns that key's stored
        // string.
        String key = uri.getLastPathSegment();
        if (configStore != null) {
            return configStore.getValue(key);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = (String) values.get(KEY_COLUMN);
        String value = (String) values.get(VALUE_COLUMN);
        if (configStore != null) {
            configStore.setValue(key, value);
        }
        // Observers are notified only for this one key; other inserts change the value without a
        // notification.
        if (key.equals("unhandled_app_list")) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting and updating are not supported and report zero affected rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
