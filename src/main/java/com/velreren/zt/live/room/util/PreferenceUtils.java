/*
 * Wraps one private SharedPreferences file, opened lazily and kept in a static field, with typed
 * getters and setters. Each accessor skips the write, or returns the given default, when the
 * context is null or the key is empty.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 功能:缓存工具.
 */
public class PreferenceUtils {
    /**
     * Created from the first caller's context, so later callers share it no matter which context
     * they pass.
     */
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        // The outer lock covers the whole method, so only one thread at a time can create or read
        // the instance.
        synchronized (PreferenceUtils.class) {
            if (preferences == null) {
                synchronized (PreferenceUtils.class) {
                    if (preferences == null) {
                        // Using the application context keeps the cached instance from holding on
                        // to an activity.
                        preferences = context.getApplicationContext().getSharedPreferences("live_show_default_sp", Context.MODE_PRIVATE);
                    }
                }
            }
            return preferences;
        }
    }

    /**
     * 保存String键值对
     */
    public static void putString(Context cx, String key, String value) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                // apply() updates the in-memory values at once and writes to disk asynchronously,
                // so a following get sees the new value.
                pref.edit().putString(key, value).apply();
            }
        }
    }

    public static void putLong(Context cx, String key, long value) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                // Longs and ints are stored as distinct types, so a value written by putLong must
                // be read back with getLong.
                pref.edit().putLong(key, value).apply();
            }
        }
    }

    /**
     * 通过key获取String值
     */
    public static String getString(Context cx, String key, String defaultValue) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                // Reading a key stored with a different type throws ClassCastException from
                // SharedPreferences rather than returning the default.
                return pref.getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static void putInt(Context cx, String key, int value) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                pref.edit().putInt(key, value).apply();
            }
        }
    }

    public static long getLong(Context cx, String key, long defaultValue) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                return pref.getLong(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static void putBoolean(Context cx, String key, boolean value) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                pref.edit().putBoolean(key, value).apply();
            }
        }
    }

    /**
     * 通过key获取Int值
     */
    public static int getInt(Context cx, String key, int def) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                return pref.getInt(key, def);
            }
        }
        return def;
    }

    /**
     * 通过key获取Boolean值
     */
    public static boolean getBoolean(Context cx, String key, boolean def) {
        if (cx != null && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPreferences(cx);
            if (pref != null) {
                return pref.getBoolean(key, def);
            }
        }
        return def;
    }
}
