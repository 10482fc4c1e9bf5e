package org.velreren.android.pingback.internal;

/**
 * Session id rules from cloud control: hours of background after which a new session starts, and
 * how many sessions are counted.
 */
public final class SessionIdConfig {
    private static volatile int hotIntervalHours;
    private static volatile int total;

    public static void setHotInterval(int hours) {
        hotIntervalHours = hours;
    }

    public static void setTotal(int count) {
        total = count;
    }
}
