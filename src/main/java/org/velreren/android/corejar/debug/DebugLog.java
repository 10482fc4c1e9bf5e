/*
 * Gates all output on one volatile flag. Each public method is an alias that maps to a log
 * priority and calls print, which joins the message parts only when the flag is set. The flag
 * starts from the rbw.debug system property, and setIsDebug changes it for all threads at once.
 */
package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * Debug log of the SDKs: messages are given as parts and joined only when debug logging is on.
 * Debug logging is on when the system property {@code rbw.debug} is "true" or the app turns it on.
 */
public class DebugLog {
    /**
     * Boolean.getBoolean is true only when the property exists and equals "true", ignoring case.
     */
    private static volatile boolean sDebug = Boolean.getBoolean("rbw.debug");

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Nested arrays are joined recursively, throwables become their full stack trace, and
     * everything else goes through StringBuilder.append, which writes "null" for null parts. Parts
     * are joined without separators, so callers must supply their own spaces.
     */
    static String join(Object... parts) {
        if (parts == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (p instanceof Object[]) {
                sb.append(join((Object[]) p));
            } else if (p instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) p));
            } else {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, Object... msg) {
        if (sDebug) {
            // A null tag falls back to "DebugLog"; join never returns null, so println always gets
            // text.
            Log.println(priority, tag == null ? "DebugLog" : tag, join(msg));
        }
    }

    public static void log(String tag, Object... msg) {
        // log, d, debug, logConcat and logMessage all write at DEBUG; v and verbose at VERBOSE; i,
        // info and logInfo at INFO; w and warn at WARN; e, error and logError at ERROR.
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logConcat(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logMessage(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }
}
