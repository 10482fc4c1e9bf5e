/*
 * Receives an error message with its cause and two classification keys.
 */
package org.velreren.android.network.share.ipv6.core;

public interface IPv6ErrorReporter {
    void report(String message, Throwable e, String key, String subKey);
}
