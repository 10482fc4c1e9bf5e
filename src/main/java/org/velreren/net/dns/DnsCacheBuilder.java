/*
 * Chooses the resolver for the HTTP stack: when enabled, it wraps DefaultDns in a DnsCache with
 * the configured ttl and entry bound; otherwise it returns a plain DefaultDns.
 */
package org.velreren.net.dns;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.velreren.net.adapter.dns.DnsCacheListener;

import qiyi.extension.DnsLookup;

/**
 * Builds the DNS of the okhttp stack: a {@link DnsCache} over the system resolver when enabled,
 * else the system resolver itself.
 */
public class DnsCacheBuilder {
    private boolean enabled;
    /**
     * Seconds; DnsCache multiplies this by 1000.
     */
    private long ttl = 600;
    /**
     * Upper bound on cached hosts, used as DnsCache's least-recently-used limit.
     */
    private int maxEntries = 64;

    public void setContext(Context context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPersistEnabled(boolean persist) {
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setSize(int size) {
    }

    public void setPreResolve(boolean preResolve) {
    }

    public void setPrefix(String prefix) {
    }

    public void setListener(DnsCacheListener listener) {
    }

    public void setHosts(List<String> hosts) {
    }

    public void setTimeout(int timeout) {
    }

    public void setRetry(int retry) {
    }

    public void setBackoff(int backoff) {
    }

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public DnsLookup build() {
        // Each call builds a new, empty cache, so cached answers are not shared between the
        // instances it returns; enabled is false until set.
        return enabled ? new DnsCache(new DefaultDns(), ttl, maxEntries) : new DefaultDns();
    }
}
