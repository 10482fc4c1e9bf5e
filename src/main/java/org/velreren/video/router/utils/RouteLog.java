/*
 * Logs a formatted message under "Router" only in debug, skipping formatting otherwise.
 */
package org.velreren.video.router.utils;

import org.velreren.android.corejar.debug.DebugLog;

public class RouteLog {
    public static void log(String format, Object... args) {
        if (DebugLog.isDebug()) DebugLog.log("Router", String.format(format, args));
    }
}
