/*
 * Every read and write opens its file through sp, and every write finishes through done, which
 * chooses commit or apply. Each value type (String, int, long, boolean, float) has one full getter
 * and one full putter that take the file name. All other overloads, including get, set, put,
 * putSync and saveString, forward to those. They pass a null file name unless one is given, and
 * use apply unless putSync or a now flag asks for commit. Getters return the default when the
 * stored value has another type.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the SDKs in SharedPreferences: (context, key, default[, file]) to read,
 * (context, key, value[, file][, commit now]) to write. Without a file name the shared default
 * file is used. A null context reads the default and writes nothing.
 */
public class SharedPreferencesFactory {
    /**
     * An empty file name counts as missing, like null, and lands in this file.
     */
    public static final String DEFAULT_SP = "default_sharePreference";

    /**
     * Null only for a null context; each caller checks for that before touching the file.
     * MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(Context context, String name) {
        if (context == null) return null;
        return context.getSharedPreferences(name == null || name.isEmpty() ? DEFAULT_SP : name, Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk before returning, and its boolean result is dropped; apply changes
     * memory at once and writes in the background. Either way, later reads in this process see the
     * new value.
     */
    private static void done(SharedPreferences.Editor e, boolean now) {
        if (now) e.commit(); else e.apply();
    }

    public static void remove(Context context, String key) {
        // With name null, sp opens DEFAULT_SP, so this clears the key only in the default file.
        remove(context, key, null);
    }

    /**
     * Removal always uses apply and has no commit form; a key that is not there leaves the file
     * unchanged.
     */
    public static void remove(Context context, String key, String name) {
        SharedPreferences p = sp(context, name);
        if (p != null) p.edit().remove(key).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, and the catch
     * turns that into def. Example: putInt(c, "k", 5) then getString(c, "k", "x") gives "x".
     */
    public static String getString(Context context, String key, String def, String name) {
        SharedPreferences p = sp(context, name);
        if (p == null) return def;
        try {
            return p.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String getString(Context context, String key, String def) {
        return getString(context, key, def, null);
    }

    /**
     * The get overloads differ only in the type of def, so its static type picks the getter:
     * get(c, k, 0) reads an int, get(c, k, 0L) a long, get(c, k, 0f) a float, and a null default
     * the String one.
     */
    public static String get(Context context, String key, String def) {
        return getString(context, key, def, null);
    }

    public static String get(Context context, String key, String def, String name) {
        return getString(context, key, def, name);
    }

    /**
     * With now true the write is committed on the calling thread, which then waits for disk I/O.
     */
    public static void putString(Context context, String key, String value, String name, boolean now) {
        SharedPreferences p = sp(context, name);
        if (p != null) done(p.edit().putString(key, value), now);
    }

    /**
     * The fourth argument's type decides: a String is the file name, a boolean the commit flag; a
     * literal null there picks this file-name form.
     */
    public static void putString(Context context, String key, String value, String name) {
        putString(context, key, value, name, false);
    }

    public static void putString(Context context, String key, String value, boolean now) {
        putString(context, key, value, null, now);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, null, false);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value, null, false);
    }

    /**
     * put runs the putter of its value's static type, so put(c, k, 1) stores an int. A later
     * getLong(c, k, 0L) then hits ClassCastException and returns 0L.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value, null, false);
    }

    public static void put(Context context, String key, String value, String name) {
        putString(context, key, value, name, false);
    }

    public static void putSync(Context context, String key, String value) {
        putString(context, key, value, null, true);
    }

    /**
     * There is no conversion between number types: after putLong(c, k, 7L), getInt(c, k, -1)
     * returns -1, not 7.
     */
    public static int getInt(Context context, String key, int def, String name) {
        SharedPreferences p = sp(context, name);
        if (p == null) return def;
        try {
            return p.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static int getInt(Context context, String key, int def) {
        return getInt(context, key, def, null);
    }

    public static int get(Context context, String key, int def) {
        return getInt(context, key, def, null);
    }

    public static int get(Context context, String key, int def, String name) {
        return getInt(context, key, def, name);
    }

    public static void putInt(Context context, String key, int value, String name, boolean now) {
        SharedPreferences p = sp(context, name);
        if (p != null) done(p.edit().putInt(key, value), now);
    }

    public static void putInt(Context context, String key, int value, String name) {
        putInt(context, key, value, name, false);
    }

    public static void putInt(Context context, String key, int value, boolean now) {
        putInt(context, key, value, null, now);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, key, value, null, false);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value, null, false);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value, null, false);
    }

    public static void put(Context context, String key, int value, String name) {
        putInt(context, key, value, name, false);
    }

    public static void putSync(Context context, String key, int value) {
        putInt(context, key, value, null, true);
    }

    /**
     * At the get forms a long default needs the L suffix: get(c, k, 0) picks the int getter and
     * returns 0 for a stored long.
     */
    public static long getLong(Context context, String key, long def, String name) {
        SharedPreferences p = sp(context, name);
        if (p == null) return def;
        try {
            return p.getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long getLong(Context context, String key, long def) {
        return getLong(context, key, def, null);
    }

    public static long get(Context context, String key, long def) {
        return getLong(context, key, def, null);
    }

    public static long get(Context context, String key, long def, String name) {
        return getLong(context, key, def, name);
    }

    public static void putLong(Context context, String key, long value, String name, boolean now) {
        SharedPreferences p = sp(context, name);
        if (p != null) done(p.edit().putLong(key, value), now);
    }

    public static void putLong(Context context, String key, long value, String name) {
        putLong(context, key, value, name, false);
    }

    public static void putLong(Context context, String key, long value, boolean now) {
        putLong(context, key, value, null, now);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, key, value, null, false);
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value, null, false);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value, null, false);
    }

    public static void put(Context context, String key, long value, String name) {
        putLong(context, key, value, name, false);
    }

    public static void putSync(Context context, String key, long value) {
        putLong(context, key, value, null, true);
    }

    /**
     * A string "true" written by putString does not count as true: getBoolean throws on it and def
     * comes back.
     */
    public static boolean getBoolean(Context context, String key, boolean def, String name) {
        SharedPreferences p = sp(context, name);
        if (p == null) return def;
        try {
            return p.getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean(context, key, def, null);
    }

    public static boolean get(Context context, String key, boolean def) {
        return getBoolean(context, key, def, null);
    }

    public static boolean get(Context context, String key, boolean def, String name) {
        return getBoolean(context, key, def, name);
    }

    /**
     * Pass now true when the value must be on disk as soon as this returns; after apply it may not
     * be there yet.
     */
    public static void putBoolean(Context context, String key, boolean value, String name, boolean now) {
        SharedPreferences p = sp(context, name);
        if (p != null) done(p.edit().putBoolean(key, value), now);
    }

    public static void putBoolean(Context context, String key, boolean value, String name) {
        putBoolean(context, key, value, name, false);
    }

    public static void putBoolean(Context context, String key, boolean value, boolean now) {
        putBoolean(context, key, value, null, now);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, null, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, null, false);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value, null, false);
    }

    public static void put(Context context, String key, boolean value, String name) {
        putBoolean(context, key, value, name, false);
    }

    public static void putSync(Context context, String key, boolean value) {
        putBoolean(context, key, value, null, true);
    }

    /**
     * An int stored under the key is not widened; getFloat falls back to def for it.
     */
    public static float getFloat(Context context, String key, float def, String name) {
        SharedPreferences p = sp(context, name);
        if (p == null) return def;
        try {
            return p.getFloat(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static float getFloat(Context context, String key, float def) {
        return getFloat(context, key, def, null);
    }

    public static float get(Context context, String key, float def) {
        return getFloat(context, key, def, null);
    }

    public static float get(Context context, String key, float def, String name) {
        return getFloat(context, key, def, name);
    }

    /**
     * put(c, k, 1.5) does not compile, since a double literal fits none of the put overloads;
     * write 1.5f.
     */
    public static void putFloat(Context context, String key, float value, String name, boolean now) {
        SharedPreferences p = sp(context, name);
        if (p != null) done(p.edit().putFloat(key, value), now);
    }

    public static void putFloat(Context context, String key, float value, String name) {
        putFloat(context, key, value, name, false);
    }

    public static void putFloat(Context context, String key, float value, boolean now) {
        putFloat(context, key, value, null, now);
    }

    public static void putFloat(Context context, String key, float value) {
        putFloat(context, key, value, null, false);
    }

    public static void setFloat(Context context, String key, float value) {
        putFloat(context, key, value, null, false);
    }

    public static void put(Context context, String key, float value) {
        putFloat(context, key, value, null, false);
    }

    public static void put(Context context, String key, float value, String name) {
        putFloat(context, key, value, name, false);
    }

    public static void putSync(Context context, String key, float value) {
        putFloat(context, key, value, null, true);
    }

    /**
     * Ends in the same call as put and setString with a String value, so all three write the same
     * entry the same way.
     */
    public static void saveString(Context context, String key, String value) {
        putString(context, key, value, null, false);
    }
}
