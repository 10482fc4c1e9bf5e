/*
 * Writes debug log lines only when the static enabled flag, which is off by default, is set.
 */
package org.velreren.android.network.share.ipv6.core;

import android.util.Log;

public class IPv6Logger {
    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
