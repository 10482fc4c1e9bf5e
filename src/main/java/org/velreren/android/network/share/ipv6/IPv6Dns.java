/*
 * Resolves a host name through the system resolver and then reorders the addresses so that either
 * IPv4 or IPv6 comes first. The constructor initializes the shared IPv6Config, builds the connect
 * listener from its fail rate, and hands that same listener to the sorter as its host policy. The
 * listener returned by getListener must therefore be registered on the OkHttp client for
 * connection results to affect the ordering.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.android.network.share.ipv6.core.IPv6AddressSorter;
import org.velreren.android.network.share.ipv6.core.IPv6ConfigFetcher;
import org.velreren.android.network.share.ipv6.core.IPv6ErrorReporter;
import org.velreren.android.network.share.ipv6.core.IPv6HostPolicy;
import org.velreren.android.network.share.ipv6.core.IPv6KeyValueStore;
import org.velreren.android.network.share.ipv6.core.IPv6Config;
import org.velreren.android.network.share.ipv6.core.IPv6Logger;

public class IPv6Dns implements Dns {
    private Dns systemDelegate;

    private EventListener listener;
    private IPv6Config config;
    private IPv6AddressSorter sorter;

    public IPv6Dns(Context context, IPv6KeyValueStore storage,
                   IPv6ConfigFetcher fetcher, IPv6ErrorReporter errorReporter) {

        IPv6Config.Builder builder = new IPv6Config.Builder();
        builder.setStorage(storage);
        builder.setFetcher(fetcher);
        builder.setContext(context);
        // init only takes effect on the first call with a non-null context; later instances reuse
        // the first storage and fetcher.
        IPv6Config.getInstance().init(builder);
        config = IPv6Config.getInstance();

        listener = new IPv6ConnectListener(config.getFailRate(), errorReporter);
        sorter = new IPv6AddressSorter(context, config, (IPv6HostPolicy) listener);
        IPv6Logger.log("OkHttpIPv6Manager", "IPv6 enable = " + config.isEnabled());
    }

    public EventListener getListener() {
        return listener;
    }

    public int getTimeout() {
        return config.getTimeout();
    }

    public void fetchRemoteConfig() {
        config.refresh();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> results;
        if (systemDelegate != null) {
            results = systemDelegate.lookup(hostname);
        } else {
            results = SYSTEM.lookup(hostname);
        }

        // Sorts the returned list in place, so the resolver's list must allow its elements to be
        // replaced.
        sorter.sort(results, hostname);

        return results;
    }
}
