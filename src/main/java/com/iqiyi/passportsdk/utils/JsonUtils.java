/*
 * Reads JSON with a fallback when the container is null: an empty string for a string, null for an
 * object.
 */
package com.iqiyi.passportsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Null-safe reads of the passport server's JSON. */
public class JsonUtils {

    public static String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static JSONObject readObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
