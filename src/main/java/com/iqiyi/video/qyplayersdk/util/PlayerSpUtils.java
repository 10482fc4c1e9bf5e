/*
 * Thin wrappers over SharedPreferencesFactory that let callers name the preference file. The
 * overloads without a file name use qy_media_player_sp.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerSpUtils {
    public static String getString(Context context, final String key, final String defaultValue) {
        return PlayerSpUtils.getString(context, key, defaultValue, "qy_media_player_sp");
    }
    
    public static void putString(Context context, final String key, final String value){
        PlayerSpUtils.putString(context, key, value, "qy_media_player_sp");
    }
    
    public static String getString(Context context, final String key, final String defaultValue, final String sp) {
        return SharedPreferencesFactory.getString(context, key, defaultValue, sp);
    }
    
    public static void putString(Context context, final String key, final String value, final String sp){
        // Writes pass false as the last argument to SharedPreferencesFactory, and putLong does the
        // same.
        SharedPreferencesFactory.putString(context, key, value, sp, false);
    }
    public static int getInt(Context context, final String key, int defaultValue, final String sp) {
        return SharedPreferencesFactory.getInt(context, key, defaultValue, sp);
    }
    public static void putLong(Context context, final String key, long value, final String sp) {
         SharedPreferencesFactory.putLong(context, key, value, sp, false);
    }
    /**
     * Only strings and ints have an overload for the default file; getLong and putLong always need
     * the file name.
     */
    public static int getInt(Context context, final String key, int defaultValue) {
        return SharedPreferencesFactory.getInt(context, key, defaultValue, "qy_media_player_sp");
    }
    public static long getLong(Context context, final String key, long defaultValue,final String sp) {
        return SharedPreferencesFactory.getLong(context, key, defaultValue, sp);
    }
}
