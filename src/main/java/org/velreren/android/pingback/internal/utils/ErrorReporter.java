package org.velreren.android.pingback.internal.utils;

import org.velreren.android.pingback.internal.log.PingbackLog;

/**
 * Reports an SDK problem once to the error reporter (sampling percentage ignored here).
 */
public final class ErrorReporter {
    public static void report(String key, String msg, int proportion) {
        PingbackLog.error(key, new IllegalStateException(msg));
    }
}
