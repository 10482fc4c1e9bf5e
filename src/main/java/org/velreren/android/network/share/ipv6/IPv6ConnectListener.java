/*
 * Feeds OkHttp connection outcomes into a per-host IPv6 success and failure tally, and answers
 * from that tally whether a host should still get IPv6 first. OkHttp calls connectEnd and
 * connectFailed on each attempt, and both pass the address to IPv6ConnectionFilter, which ignores
 * IPv4 addresses. The same object serves the address sorter as its IPv6HostPolicy, so connection
 * results steer later DNS orderings. IPv6 failures also go to the optional error reporter, and
 * every outcome goes to the debug log.
 */
package org.velreren.android.network.share.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.core.IPv6ConnectionFilter;
import org.velreren.android.network.share.ipv6.core.IPv6ErrorReporter;
import org.velreren.android.network.share.ipv6.core.IPv6HostPolicy;
import org.velreren.android.network.share.ipv6.core.IPv6Logger;
import org.velreren.android.network.share.util.AddressUtils;

public class IPv6ConnectListener extends EventListener implements IPv6HostPolicy {
    IPv6ConnectionFilter hostFilter;
    IPv6ErrorReporter errorReporter;

    /**
     * maxFailRate is handed to the filter, which falls back to 0.0 when the value lies outside
     * 0..1. errorReporter may be null, in which case reporting is skipped.
     */
    public IPv6ConnectListener(double maxFailRate, IPv6ErrorReporter errorReporter) {
        hostFilter = new IPv6ConnectionFilter(maxFailRate);
        this.errorReporter = errorReporter;
    }

    @Override
    public boolean isHostPreferred(String host) {
        // A host with no recorded IPv6 attempts, or fewer than three, counts as preferred.
        return hostFilter.shouldUseIPv6(host);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        hostFilter.recordResult(inetSocketAddress, true);
        IPv6Logger.log("OkHttpIPv6ConnectListener", "OkHttp success to connect to " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        hostFilter.recordResult(inetSocketAddress, false);

        String msg = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        // Only failures on IPv6 addresses are reported; IPv4 failures are still logged below.
        if (errorReporter != null && AddressUtils.isIpv6Address(inetSocketAddress)) {
            errorReporter.report(msg, ioe, "ipv6", "IPV6_connectFailed");
        }
        IPv6Logger.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {

    }

    // okhttp 3.14.9 has no IPv6-to-IPv4 fallback events, so these two are never called by it.
    public void connectV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception e) {
        // Unlike connectFailed, these fallback hooks report without checking the address family,
        // since their parameter types already fix it.
        String msg = "OkHttp connect fallback from " + v6Address + " to " + v4Address;
        if (errorReporter != null) {
            errorReporter.report(msg, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        IPv6Logger.log("OkHttpIPv6ConnectListener", msg);
    }

    public void transferV6FallbackV4(Call call, Inet6Address v6Address, Inet4Address v4Address, Exception e) {
        String msg = "OkHttp transfer fallback from " + v6Address + " to " + v4Address;
        if (errorReporter != null) {
            errorReporter.report(msg, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        IPv6Logger.log("OkHttpIPv6ConnectListener", msg);
    }

    @Override
    public void callFailed(Call call, IOException e) {

    }
}
