package org.velreren.net.adapter;

/**
 * Gives the IP address to use for a host (null or empty: ask the DNS).
 */
public interface HostResolver {
    String resolve(String host);
}
