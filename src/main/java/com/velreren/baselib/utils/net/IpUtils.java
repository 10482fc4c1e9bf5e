/*
 * Scans every network interface and its addresses in enumeration order and returns the first IPv4
 * address that is not loopback. It gives "" when there is none or when enumeration fails.
 */
package com.velreren.baselib.utils.net;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtils {
    /** The device's first non-loopback IPv4 address, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // getNetworkInterfaces can return null when there are no interfaces. Collections.list
            // then throws, and the catch below handles it.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, and interface state is not checked, so the
                    // result depends on the order of the enumeration.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
