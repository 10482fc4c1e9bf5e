package org.velreren.net.dns;

import java.util.Map;

import org.velreren.net.adapter.dns.DnsCacheListener;

/**
 * Extra settings of the DNS cache.
 */
public interface DnsConfig {
    DnsCacheListener getDnsListener();

    Map<String, String> getExtras();
}
