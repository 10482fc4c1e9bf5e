/*
 * Decides whether a given host should have its IPv6 addresses ordered first.
 */
package org.velreren.android.network.share.ipv6.core;

public interface IPv6HostPolicy {
    boolean isHostPreferred(String host);
}
