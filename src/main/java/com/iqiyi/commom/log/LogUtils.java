/*
 * Forwards debug and info to DebugLog with the caller's tag, and error messages under the fixed
 * tag below.
 */
package com.iqiyi.commom.log;

import org.velreren.android.corejar.debug.DebugLog;

/** Log of the push SDK. */
public class LogUtils {
    private static final String TAG = "PushSDK";

    public static void debug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }

    public static void error(String msg) {
        DebugLog.e(TAG, msg);
    }
}
