/*
 * Fetches settings from a URL and reports through an IPv6FetchCallback.
 */
package org.velreren.android.network.share.ipv6.core;

public interface IPv6ConfigFetcher {
    void fetch(String url, IPv6FetchCallback calllback);
}
