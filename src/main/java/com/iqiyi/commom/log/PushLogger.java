/*
 * Passes debug and info calls to DebugLog with the caller's tag and message parts unchanged.
 */
package com.iqiyi.commom.log;

import org.velreren.android.corejar.debug.DebugLog;

/** Log of the vendor push channels. */
public class PushLogger {
    public static void debug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }
}
