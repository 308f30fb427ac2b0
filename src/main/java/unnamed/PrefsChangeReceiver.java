/*
 * Relays change broadcasts for a multi-process preference file to its local listeners. The intent
 * carries the file name and a list of changed keys. When the name matches this file, every
 * listener is called once per key, with keys taken from the end of the list first.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qihoo.sdk.report.common.MultiprocessSharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PrefsChangeReceiver extends BroadcastReceiver {
    final MultiprocessSharedPreferences prefs;

    public PrefsChangeReceiver(MultiprocessSharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String name = intent.getStringExtra("name");
            List<String> keys = (List) intent.getSerializableExtra("value");
            if (MultiprocessSharedPreferences.getPrefName(this.prefs).equals(name) && keys != null) {
                // A snapshot of the listeners, so callbacks that register or unregister listeners
                // don't disturb this loop.
                Set keySet = new HashSet(MultiprocessSharedPreferences.getListeners(this.prefs).keySet());
                for (int i = keys.size() - 1; i >= 0; i--) {
                    String key = keys.get(i);
                    for (SharedPreferences.OnSharedPreferenceChangeListener listener : (Set<SharedPreferences.OnSharedPreferenceChangeListener>) keySet) {
                        if (listener != null) {
                            listener.onSharedPreferenceChanged(this.prefs, key);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as an extra of the wrong type, is only logged.
            LogUtil2.logError("MultiSharedPref", "", e);
        }
    }
}
