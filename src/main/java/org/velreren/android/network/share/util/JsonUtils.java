/*
 * Null-tolerant wrappers over the org.json opt getters. A null object, or a null or empty key,
 * returns the caller's default (null for object and array lookups) without touching the
 * JSONObject. Otherwise the call passes to the matching opt method, which also falls back to the
 * default when the key is absent or the value cannot be coerced.
 */
package org.velreren.android.network.share.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // For example, optInt(json, "", 5) gives 5 without reading json.
        return json.optInt(key, defaultValue);
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Yields null when the key is missing or its value is not an object.
        return json.optJSONObject(key);
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        if (json == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        if (json == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return json.optDouble(key, defaultValue);
    }

    public static JSONArray optJsonArray(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return json.optJSONArray(key);
    }
}
