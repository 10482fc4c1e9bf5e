/*
 * Reorders resolved addresses so that one address family comes first. IPv6 is chosen only for
 * hosts that the config enables and lists, and that the host policy still prefers. The two
 * comparators differ only in which family wins, and Collections.sort is stable, so addresses keep
 * their resolver order within a family.
 */
package org.velreren.android.network.share.ipv6.core;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.velreren.android.network.share.util.AddressUtils;

public class IPv6AddressSorter {
    private AddressComparator preferIPv6Comparator = null;
    private AddressComparator preferIPv4Comparator = null;

    private IPv6Config config = null;
    private IPv6HostPolicy policy = null;

    /**
     * The IPv6-first comparator exists only if the config was enabled at construction; sort falls
     * back to IPv4 first when it is null.
     */
    public IPv6AddressSorter(Context context, IPv6Config config, IPv6HostPolicy policy) {
        this.config = config;
        this.policy = policy;

        preferIPv4Comparator = new AddressComparator(false);
        if (this.config.isEnabled()) {
            preferIPv6Comparator = new AddressComparator(true);
        }
    }

    public void sort(List<InetAddress> addressList, String host) {
        // A list with no IPv6 address is left as it is, but it is still logged.
        if (AddressUtils.containsIpv6Address(addressList)) {
            if (config.isEnabled() == false ||
                    preferIPv6Comparator == null ||
                    policy == null) {
                Collections.sort(addressList, preferIPv4Comparator);
            } else {
                Set<String> acceptDomainList = config.getDomains();
                // getDomains can be null when the config had no domains, so both null and empty
                // fall back to IPv4 first.
                if (acceptDomainList != null
                        && !acceptDomainList.isEmpty()
                        && acceptDomainList.contains(host)) {
                    if (policy.isHostPreferred(host)) {
                        Collections.sort(addressList, preferIPv6Comparator);
                    } else {
                        Collections.sort(addressList, preferIPv4Comparator);
                    }
                } else {
                    Collections.sort(addressList, preferIPv4Comparator);
                }
            }
        }
        AddressUtils.logAddresses(addressList, host, "IPv6AddressList");
    }

    // Orders IPv4 and IPv6 addresses relative to each other; same-family order is kept.
    static class AddressComparator implements Comparator<InetAddress> {
        private boolean preferIPv6 = false;

        public AddressComparator(boolean preferIPv6) {
            this.preferIPv6 = preferIPv6;
        }

        @Override
        public int compare(InetAddress lhs, InetAddress rhs) {
            // Example: [v6a, v4a, v6b, v4b] sorts to [v4a, v4b, v6a, v6b] when IPv4 is preferred,
            // and to [v6a, v6b, v4a, v4b] when IPv6 is preferred.
            if (lhs instanceof Inet4Address && rhs instanceof Inet6Address) {
                return (preferIPv6 == false) ? -1 : 1;
            }

            if (lhs instanceof Inet6Address && rhs instanceof Inet4Address) {
                return (preferIPv6 == false) ? 1 : -1;
            }

            return 0;
        }
    }
}
