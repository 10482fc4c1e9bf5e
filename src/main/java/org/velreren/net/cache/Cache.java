/*
 * Maps cache keys to entries in one HashMap behind synchronized get and put. Nothing in this class
 * removes entries.
 */
package org.velreren.net.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Response cache of the request layer, kept in memory by cache key.
 */
public class Cache {
    private final Map<String, CacheEntry> entries = new HashMap<>();

    public synchronized CacheEntry get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, CacheEntry entry) {
        entries.put(key, entry);
    }

    public static class CacheEntry {
        public byte[] data;
        public String etag;
        public long lastModified;
        /**
         * Absolute expiry time in epoch milliseconds, not a duration. A value of now+60000 stays
         * fresh for one minute, while the default 0 is already expired.
         */
        public long ttl;
        public Map<String, String> headers = new HashMap<>();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
