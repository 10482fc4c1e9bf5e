/*
 * Caches a wrapped resolver's DnsResult per host name, with an expiry time and a size bound kept
 * by an access-ordered LinkedHashMap. A lookup checks the map under its lock, calls the delegate
 * outside the lock on a miss or an expired entry, then stores the fresh result. Registered as an
 * okhttp EventListener, it drops a host's entry when a call to that host fails.
 */
package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsResult;

/**
 * DNS answers kept for ttl seconds (at most maxEntries hosts); a host whose connection fails is
 * looked up again next time.
 */
public class DnsCache extends EventListener implements DnsLookup {
    private final DnsLookup delegate;
    private final long ttlMillis;
    /**
     * Maps a host name to a pair of its DnsResult and its expiry in epoch milliseconds (a Long);
     * every access synchronizes on this map.
     */
    private final Map<String, Object[]> entries;

    public DnsCache(DnsLookup delegate, long ttlSeconds, final int maxEntries) {
        this.delegate = delegate;
        // For example, 600 seconds become 600000 ms.
        this.ttlMillis = ttlSeconds * 1000;
        // Access order (true) makes get move a host to the end, so the eldest entry dropped once
        // the size passes maxEntries is the least recently used one; with maxEntries 0, each new
        // entry is dropped right after it is inserted.
        this.entries = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                return size() > maxEntries;
            }
        };
    }

    @Override
    public DnsResult lookupResult(String hostname) throws UnknownHostException {
        synchronized (entries) {
            Object[] e = entries.get(hostname);
            // An entry counts only while its expiry is strictly in the future; expired entries
            // stay in the map until they are replaced or evicted.
            if (e != null && (Long) e[1] > System.currentTimeMillis()) {
                return (DnsResult) e[0];
            }
        }
        // Resolution runs without the lock, so two threads that miss the same host may both call
        // the delegate, and the later put wins; a delegate exception propagates and nothing is
        // stored.
        DnsResult result = delegate.lookupResult(hostname);
        synchronized (entries) {
            entries.put(hostname, new Object[]{result, System.currentTimeMillis() + ttlMillis});
        }
        return result;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return lookupResult(hostname).getAddresses();
    }

    @Override
    public void callFailed(Call call, java.io.IOException ioe) {
        synchronized (entries) {
            entries.remove(call.request().url().host());
        }
    }
}
