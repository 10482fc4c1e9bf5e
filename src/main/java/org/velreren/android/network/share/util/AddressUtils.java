/*
 * Static helpers that check a socket address or a list of resolved addresses for IPv6 entries.
 * They also write a hostname's resolved addresses to the IPv6 logger under a trace id, but only
 * when that logger is enabled. Null or empty input gives false, or logs nothing.
 */
package org.velreren.android.network.share.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.core.IPv6Logger;

public class AddressUtils {
    public static boolean isIpv6Address(InetSocketAddress address) {
        if (address == null) {
            return false;
        }

        // An unresolved socket address has no InetAddress, so it counts as not IPv6.
        return address.getAddress() != null && address.getAddress() instanceof Inet6Address;
    }

    public static boolean containsIpv6Address(List<InetAddress> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        // Returns on the first IPv6 entry, so an all-IPv4 list falls through to false.
        for (InetAddress address : list) {
            if (address instanceof Inet6Address) {
                return true;
            }
        }
        return false;
    }

    public static void logAddresses(List<InetAddress> list, String hostname, String traceId) {
        // The flag is checked first, so no string is built while logging is off.
        if (!IPv6Logger.enabled || list == null || list.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("hostname = ").append(hostname).append(", ");
        for (InetAddress address : list) {
            // Every entry ends with a comma, including the last one.
            builder.append("address = ").append(address).append(",");
        }

        IPv6Logger.log(traceId, builder.toString());
    }
}
