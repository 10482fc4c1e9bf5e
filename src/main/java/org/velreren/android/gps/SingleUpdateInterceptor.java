package org.velreren.android.gps;

/**
 * Takes over a one-shot location update (e.g. a map SDK); true when it started one.
 */
public interface SingleUpdateInterceptor {
    boolean singleUpdate();
}
