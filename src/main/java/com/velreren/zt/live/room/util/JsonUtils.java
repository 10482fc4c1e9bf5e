package com.velreren.zt.live.room.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 功能: Json解析工具类（gson）.
 */
public class JsonUtils {

    /**
     * Created lazily and then reused for every call.
     */
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Without HTML escaping, characters such as < and = are written as they are.
            gsonBuilder.enableComplexMapKeySerialization().disableHtmlEscaping();

            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * Parses the json into an object of the given class; null for empty input.
     */
    public static <T> T fromJson(String value, Class<T> classOfT) {
        if (!TextUtils.isEmpty(value)) {
            Gson gson = getGson();
            return gson.fromJson(value, classOfT);
        }
        return null;
    }

    /**
     * Shares the same Gson settings as fromJson.
     */
    public static String toJson(Object obj) {
        Gson gson = getGson();
        return gson.toJson(obj);
    }


}
