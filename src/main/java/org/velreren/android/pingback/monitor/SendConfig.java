package org.velreren.android.pingback.monitor;

/**
 * How a manager sends: retries of guaranteed pingbacks and the flush delay of delayed ones.
 */
public final class SendConfig {
    public static final class Options {
        public int maxRetries = 3;
        public long flushDelayMillis = 5000;
    }
}
