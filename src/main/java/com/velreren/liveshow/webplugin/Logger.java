/*
 * Thin static wrappers over android.util.Log at four levels, all under one tag so the plugin
 * panel's lines can be filtered together.
 */
package com.velreren.liveshow.webplugin;

import android.util.Log;

/** Log lines of the plugin panel, under one tag. */
public class Logger {
    private static final String TAG = "WebPlugin";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
