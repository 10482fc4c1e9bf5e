/*
 * Null throwables are dropped; the others go to Log.w as one string from Log.getStackTraceString.
 * report(Throwable) and reportThrowable use this class's tag, report(String, Throwable) uses the
 * caller's, and printStackTrace also needs DebugLog.isDebug().
 */
package org.velreren.basecore.exception;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Where caught exceptions go: the log, with their stack trace (printStackTrace only in debug).
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(Throwable t) {
        if (t == null) return;
        Log.w(TAG, Log.getStackTraceString(t));
    }

    public static void report(String tag, Throwable t) {
        if (t == null) return;
        Log.w(tag, Log.getStackTraceString(t));
    }

    public static void reportThrowable(Throwable t) {
        report(t);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null && DebugLog.isDebug()) {
            Log.w(TAG, Log.getStackTraceString(t));
        }
    }
}
