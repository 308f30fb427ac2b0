/*
 * Buffers edits to a multi-process preference file and sends them to a content provider in one
 * update. Each put stores its value in a pending map under the editor's lock, remove stores null
 * for the key, and clear only sets a flag; commit and apply both hand everything to writeChanges.
 */
package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;

import com.qihoo.sdk.report.common.MultiprocessSharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PrefsEditor implements SharedPreferences.Editor {
    final MultiprocessSharedPreferences prefs;
    /**
     * Keyed by preference name; a null value marks the key for removal.
     */
    private final Map pending;
    private boolean cleared;

    public PrefsEditor(MultiprocessSharedPreferences prefs) {
        this.prefs = prefs;
        this.pending = new HashMap();
        this.cleared = false;
    }

    @Override
    public final SharedPreferences.Editor putString(String key, String value) {
        synchronized (this) {
            this.pending.put(key, value);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        synchronized (this) {
            // Copies the set so later changes by the caller don't alter what gets written.
            this.pending.put(key, values == null ? null : new HashSet(values));
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putInt(String key, int value) {
        synchronized (this) {
            this.pending.put(key, value);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putLong(String key, long value) {
        synchronized (this) {
            this.pending.put(key, value);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putFloat(String key, float value) {
        synchronized (this) {
            this.pending.put(key, value);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor putBoolean(String key, boolean value) {
        synchronized (this) {
            this.pending.put(key, value);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor remove(String key) {
        synchronized (this) {
            this.pending.put(key, null);
        }
        return this;
    }

    @Override
    public final SharedPreferences.Editor clear() {
        synchronized (this) {
            // Pending puts are kept; the flag travels with them as the second selection argument.
            this.cleared = true;
        }
        return this;
    }

    @Override
    public final boolean commit() {
        return writeChanges("commit");
    }

    @Override
    public final void apply() {
        // The same synchronous write as commit, with the result dropped.
        writeChanges("apply");
    }

    // Sends the pending changes to the content provider; the action name is appended to the uri
    private boolean writeChanges(String str) {
        boolean hadChanges = false;
        if (MultiprocessSharedPreferences.isWriteDisabled(this.prefs)) {
            return false;
        }
        try {
            // An ignorable failure while reaching the provider makes the write report false; any
            // other runtime failure propagates to the caller.
            MultiprocessSharedPreferences.checkProvider(MultiprocessSharedPreferences.getContext(this.prefs));
        } catch (RuntimeException ex) {
            if (MultiprocessSharedPreferences.isIgnorableException(ex)) {
                return false;
            }
            throw ex;
        }
        // Example: mode 0 with clear called gives {"0", "true"}.
        String[] selectionArgs = {String.valueOf(MultiprocessSharedPreferences.getMode(this.prefs)), String.valueOf(this.cleared)};
        synchronized (this) {
            // The uri is the base uri, then the preference name, then commit or apply.
            Uri uri = Uri.withAppendedPath(Uri.withAppendedPath(MultiprocessSharedPreferences.getBaseUri(), MultiprocessSharedPreferences.getPrefName(this.prefs)), str);
            ContentValues serializedChanges = ContentValuesConverter.toContentValues((HashMap) this.pending);
            try {
                // True only when the provider reports at least one affected row.
                if (MultiprocessSharedPreferences.getContext(this.prefs).getContentResolver().update(uri, serializedChanges, null, selectionArgs) > 0) {
                    hadChanges = true;
                }
            } catch (RuntimeException ex) {
                // Ignorable runtime failures and all non-runtime throwables leave the result
                // false.
                if (!MultiprocessSharedPreferences.isIgnorableException(ex)) {
                    throw ex;
                }
            } catch (Throwable th) {
            }
        }
        return hadChanges;
    }
}
