/*
 * Stores and reads string values by key for the saved settings.
 */
package org.velreren.android.network.share.ipv6.core;

public interface IPv6KeyValueStore {
    public void put(String key, String value);

    public String get(String key);
}
