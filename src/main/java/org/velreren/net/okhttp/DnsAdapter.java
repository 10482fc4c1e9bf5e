/*
 * Resolves hostnames for the HTTP client by first asking an optional HostResolver and otherwise
 * falling back to a delegate DnsLookup, which defaults to DefaultDns when none is given. lookup
 * only unwraps the addresses from lookupResult, so both entry points follow the same order:
 * resolver first, then delegate, then the cache listener callback.
 */
package org.velreren.net.okhttp;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.adapter.HostResolver;
import org.velreren.net.adapter.ListHostResolver;
import org.velreren.net.adapter.dns.DnsCacheListener;
import org.velreren.net.dns.DefaultDns;

import qiyi.extension.DnsLookup;
import qiyi.extension.DnsResult;

/**
 * adapt qiyi.extension.DnsLookup to okhttp3.Dns
 *
 */
public class DnsAdapter implements DnsLookup {
    /**
     * delegate to a real dns impl.
     */
    private DnsLookup delegate = null;

    private HostResolver hostResolver;

    private DnsCacheListener dnsCacheListener;

    /**
     * A null delegate is replaced with DefaultDns, so getDelegate and the fallback in lookupResult
     * never see null.
     */
    public DnsAdapter(DnsLookup delegate) {
        this.delegate = delegate;
        if (this.delegate == null) {
            this.delegate = new DefaultDns();
        }
    }

    public void setHostResolver(HostResolver hostResolver) {
        this.hostResolver = hostResolver;
    }

    public DnsLookup getDelegate() {
        return this.delegate;
    }

    @Override
    public DnsResult lookupResult(String hostname) throws UnknownHostException {
        if (hostResolver != null) {
            // A list resolver can return several addresses; a null or empty list falls through to
            // the delegate rather than failing.
            if (hostResolver instanceof ListHostResolver) {
                List<InetAddress> addresses = ((ListHostResolver) hostResolver).resolveAll(hostname);
                if (null != addresses && !addresses.isEmpty()) {
                    return new DnsResult(addresses, 3);
                }
            } else {
                // A plain resolver yields one address string; null or empty falls through, and a
                // failure in InetAddress.getByName propagates as UnknownHostException.
                String address_ = hostResolver.resolve(hostname);
                if (!TextUtils.isEmpty(address_)) {
                    List<InetAddress> addresses = new ArrayList<>();
                    addresses.add(InetAddress.getByName(address_));
                    return new DnsResult(addresses, 3);
                }
            }
        }

        // A null delegate result is turned into UnknownHostException so callers always get
        // addresses or an exception.
        DnsResult addresses = delegate.lookupResult(hostname);
        if (addresses == null) {
            throw new UnknownHostException("OkhttpDns Failed for " + hostname);
        }

        // Only delegate answers reach the listener; resolver answers return early above and are
        // never reported.
        if (dnsCacheListener != null) {
            dnsCacheListener.onResolved(addresses.getAddresses(), hostname);
        }

        return addresses;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return this.lookupResult(hostname).getAddresses();
    }

    public void setDnsCacheListener(DnsCacheListener dnsCacheListener) {
        this.dnsCacheListener = dnsCacheListener;
    }
}
