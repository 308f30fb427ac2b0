package com.qihoo.sdk.report;

import android.content.Context;

import org.json.JSONException;

/**
 * Gives the report header and events the A/B tests this device takes part in.
 */
public interface TestProvider {
    String getTestList(Context context);

    String getTestByEvent(Context context, String eventname) throws JSONException;
}
