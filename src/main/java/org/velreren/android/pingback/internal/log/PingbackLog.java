/*
 * Wraps android.util.Log behind one volatile debug flag, which isDebug and isLogEnabled both
 * return. d and debug print only while the flag is set, and warn always prints.
 */
package org.velreren.android.pingback.internal.log;

import android.util.Log;

import org.velreren.android.pingback.report.ErrorReporter;

/**
 * Logs of the pingback SDK; errors also go to the error reporter when one is set.
 */
public final class PingbackLog {
    private static volatile boolean debug;
    private static volatile ErrorReporter errorReporter;

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isLogEnabled() {
        return debug;
    }

    public static void setErrorReporter(ErrorReporter reporter) {
        errorReporter = reporter;
    }

    /**
     * Joins the parts with no separator, and only while debug is on, so callers pay nothing for
     * concatenation otherwise.
     */
    public static void d(String tag, Object... msg) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            for (Object o : msg) {
                sb.append(o);
            }
            Log.d(tag, sb.toString());
        }
    }

    public static void debug(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
        // Read into a local once, so a concurrent setErrorReporter(null) between the check and the
        // call cannot cause a NullPointerException.
        ErrorReporter reporter = errorReporter;
        if (reporter != null) {
            reporter.report(tag, t);
        }
    }
}
