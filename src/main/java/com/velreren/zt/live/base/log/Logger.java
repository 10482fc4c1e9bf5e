/*
 * Routes log messages through android.util.Log and prints only while the static enabled flag is
 * true. Each public method fixes a priority, and println maps it to the matching Log call.
 */
package com.velreren.zt.live.base.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private static boolean enabled;

    public static void e(String message) {
        e(null, message);
    }

    public static void e(String tag, String message) {
        println(Log.ERROR, tag, message);
    }

    public static void i(String tag, String message) {
        println(Log.INFO, tag, message);
    }

    public static void d(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    /**
     * A null or empty tag becomes "LIVE_QY", so e(message) logs under that tag; priorities outside
     * the switch fall back to debug.
     */
    private static void println(int priority, String tag, String message) {
        if (enabled) {
            if (TextUtils.isEmpty(tag)) {
                tag = "LIVE_QY";
            }
            switch (priority) {
                case Log.ERROR:
                    Log.e(tag, message);
                    break;
                case Log.WARN:
                    Log.w(tag, message);
                    break;
                case Log.INFO:
                    Log.i(tag, message);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, message);
                    break;
                default:
                    Log.d(tag, message);
                    break;
            }
        }
    }


}
