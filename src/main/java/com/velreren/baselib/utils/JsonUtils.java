package com.velreren.baselib.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsonUtils {

    /**
     * A JSON object of keys[i] = values[i]. Pairs past the shorter list are left out, and a null
     * value leaves its key out.
     */
    public static JSONObject build(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        if (keys == null || values == null) {
            return json;
        }
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException ignore) {
                // a key that is null, or a number that is NaN or infinite, is skipped
            }
        }
        return json;
    }

    public static String readString(JSONObject json, String key, String defaultValue) {
        return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
    }

    public static double readDouble(JSONObject json, String key, double defaultValue) {
        return json != null ? json.optDouble(key, defaultValue) : defaultValue;
    }
}
