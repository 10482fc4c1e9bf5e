/*
 * Each level method hands its tag and message parts to the DebugLog method of the same name
 * unchanged; only forceLog and write build the text here and pass it straight to Android's Log at
 * info level.
 */
package org.velreren.android.corejar.log;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Core SDK log: like DebugLog, printed only in debug; forceLog and write always print.
 */
public class CoreLog {
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        DebugLog.debug(tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        DebugLog.verbose(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.info(tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        DebugLog.warn(tag, msg);
    }

    public static void error(String tag, Object... msg) {
        DebugLog.error(tag, msg);
    }

    public static void forceLog(String tag, Object... msg) {
        // The parts are joined with no separator, so callers supply their own spaces; a null part
        // appends as the text "null".
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) sb.append(o);
        Log.i(tag, sb.toString());
    }

    public static void write(String tag, Object... msg) {
        forceLog(tag, msg);
    }
}
