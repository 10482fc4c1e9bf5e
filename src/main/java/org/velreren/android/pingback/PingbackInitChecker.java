package org.velreren.android.pingback;

/**
 * Initializes the SDK on first use when the app did not.
 */
public interface PingbackInitChecker {
    void check();
}
