/*
 * Resolves host names with the platform resolver, InetAddress.getAllByName, and wraps the address
 * list in a DnsResult whose second argument is always 0.
 */
package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsResult;

/**
 * The system resolver.
 */
public class DefaultDns implements DnsLookup {
    @Override
    public DnsResult lookupResult(String hostname) throws UnknownHostException {
        return new DnsResult(lookup(hostname), 0);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null name is rejected here because InetAddress would otherwise resolve it to the
        // loopback address.
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
