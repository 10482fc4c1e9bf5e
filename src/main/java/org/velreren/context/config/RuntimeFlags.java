/*
 * Holds process-wide static state: a session id replaced by setSessionId, and two private mode
 * flags that keep Java's default false unless assigned within this class.
 */
package org.velreren.context.config;

public final class RuntimeFlags {
    @Deprecated
    public static String sessionId = "";

    private static boolean testMode;
    private static boolean offlineMode;

    public static void setSessionId(String sid) {
        sessionId = sid;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    @Deprecated
    public static String fallbackId;
}
