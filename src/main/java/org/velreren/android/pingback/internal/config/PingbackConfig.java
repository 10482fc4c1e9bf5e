/*
 * Process-wide flags kept in volatile fields, so a write on one thread is seen by readers on
 * others. Network change handling starts on and debug starts off.
 */
package org.velreren.android.pingback.internal.config;

public final class PingbackConfig {
    private static volatile boolean networkChangeEnabled = true;
    private static volatile boolean debug;

    public static void setNetworkChangeEnabled(boolean enabled) {
        networkChangeEnabled = enabled;
    }

    public static boolean isNetworkChangeEnabled() {
        return networkChangeEnabled;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }
}
