/*
 * Routes SDK misuse through a single check of PingbackLog.isDebug.
 */
package org.velreren.android.pingback.internal.utils;

import org.velreren.android.pingback.internal.log.EventRecorder;
import org.velreren.android.pingback.internal.log.PingbackLog;

/**
 * SDK misuse: thrown in debug mode, logged otherwise.
 */
public final class ExceptionUtils {
    public static void handle(String tag, RuntimeException e) {
        if (PingbackLog.isDebug()) {
            throw e;
        }
        // Appends EventRecorder.dump, so the warning shows which set-up events came before the
        // misuse.
        PingbackLog.warn(tag, e + " events=" + EventRecorder.dump());
    }
}
