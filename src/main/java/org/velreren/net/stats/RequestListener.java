package org.velreren.net.stats;

import org.velreren.net.Request;

/**
 * Told when each attempt of a request starts and when the request is delivered.
 */
public interface RequestListener {
    void onRequestStart(Request<?> request);

    void onRequestEnd(RequestMetrics metrics);
}
