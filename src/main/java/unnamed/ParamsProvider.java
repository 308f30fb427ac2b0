/*
 * Supplies device information as a string, either in general or for one event name; the per-event
 * variant may throw JSONException.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public interface ParamsProvider {

	String getDeviceInfo(Context context);
	String getDeviceInfo(Context context, String eventName) throws JSONException;
}
