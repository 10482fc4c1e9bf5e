/*
 * Gates and formats the request layer's Android log output under one tag. setDebug copies one
 * value into all four public flags, but the methods here read only isDebug. d and i write only
 * while it is true, and so do the debug, log and print aliases, which forward to d. warn, e and
 * error always write.
 */
package org.velreren.net;

import android.util.Log;

/**
 * Log switch and helpers of the request layer. The flags all follow one debug setting
 * ({@link #setDebug(boolean)}); the helpers format their message with String.format when given args.
 */
public class RequestLog {
    public static final String TAG = "HttpRequest";
    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean isLoggable = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
        isDebug = debug;
        debugEnabled = debug;
        isLoggable = debug;
    }

    /**
     * A null message gives an empty string. With no args the message is returned untouched, so
     * "100%" logs as is. A pattern that String.format rejects falls back to the raw message
     * instead of throwing.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void d(String msg, Object... args) {
        if (isDebug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (isDebug) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        d(msg, args);
    }

    public static void log(String msg, Object... args) {
        d(msg, args);
    }

    public static void print(String msg, Object... args) {
        d(msg, args);
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        e(msg, args);
    }
}
