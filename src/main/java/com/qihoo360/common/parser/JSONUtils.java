package com.qihoo360.common.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small edits of JSON object text.
 */
public class JSONUtils {

    /**
     * Adds key: value to the JSON object text json (or to a new object when json is empty) and
     * returns the new text; text that is not a JSON object throws.
     */
    public static String append(String json, String key, String value) throws JSONException {
        JSONObject obj = (json != null && json.length() > 0) ? new JSONObject(json) : new JSONObject();
        obj.put(key, value);
        return obj.toString();
    }
}
