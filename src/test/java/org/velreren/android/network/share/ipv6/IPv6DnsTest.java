/*
 * Drives the IPv6 DNS layer with two configs that differ only in upstamp: an in-memory key-value
 * store seeded with upstamp 5, and a local server route that serves upstamp 9. The test reads the
 * timeout from the stored config. It builds an address sorter over the shared IPv6Config, using
 * the DNS listener as the host policy, and checks the order for a listed and an unlisted host. It
 * then reports IPv6 connect failures through the listener and sorts again. Last, it asks the DNS
 * to fetch the remote config and polls the store until the newer value replaces the seeded one.
 */
package org.velreren.android.network.share.ipv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velreren.net.adapter.NetAdapter;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.network.share.ipv6.core.IPv6AddressSorter;
import org.velreren.android.network.share.ipv6.core.IPv6Config;
import org.velreren.android.network.share.ipv6.core.IPv6HostPolicy;
import org.velreren.android.network.share.ipv6.core.IPv6KeyValueStore;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** IPv6 ordering: the stored config names the hosts, connect failures take a host's preference away, the server's newer config is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPv6DnsTest {
    /**
     * Under this key the store holds the config JSON that the DNS reads when built and writes
     * after a fetch.
     */
    private static final String KEY = "key_network_ipv6_configuration_info";

    /**
     * Builds a server-shaped body with code 0, IPv6 on, an 800 ms connect timeout, a fail rate of
     * 0.5, one listed domain and the given upstamp. Configs built here differ only in upstamp,
     * which is how the test tells which one is stored.
     */
    private static String config(long upstamp) {
        return "{\"code\":0,\"content\":{\"ipv6\":{\"ipv6\":1,\"ipv6_conn_timeout\":800,\"ipv6_fail_rate\":0.5,"
                + "\"ipv6_domains\":[\"media.video.example\"],\"upstamp\":" + upstamp + "}}}";
    }

    @Test
    public void ordersByConfigAndConnectResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.ensureStarted().route("/fusion/3.0/https/ipv6", r -> config(9));
        e.a.b.a.a.NetConfigBuilder netConfig = new e.a.b.a.a.NetConfigBuilder();
        netConfig.cacheDir(app.getCacheDir());
        // NetAdapter is a process-wide singleton, so it is configured only if no earlier test in
        // this JVM has done so.
        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter.getInstance().setConfig(netConfig.build());
            NetAdapter.getInstance().setStackFactory(new e.a.b.a.AppStackFactory());
            NetAdapter.getInstance().init(app);
        }
        Map<String, String> stored = new HashMap<>();
        stored.put(KEY, config(5));
        IPv6KeyValueStore storage = new IPv6KeyValueStore() {
            public String get(String key) { return stored.get(key); }
            public void put(String key, String value) { stored.put(key, value); }
        };
        IPv6Dns dns = new IPv6Dns(app, storage, null, null);
        // 800 comes from the seeded config(5), since no remote fetch has happened yet.
        assertEquals(800, dns.getTimeout());

        IPv6ConnectListener listener = (IPv6ConnectListener) dns.getListener();
        // The same listener object serves as the sorter's host policy, so failures it records
        // change the order the sorter gives.
        IPv6AddressSorter sorter = new IPv6AddressSorter(app, IPv6Config.getInstance(), (IPv6HostPolicy) listener);
        InetAddress v4 = InetAddress.getByAddress("media.video.example", new byte[]{10, 0, 0, 1});
        InetAddress v6 = InetAddress.getByAddress("media.video.example", InetAddress.getByName("2001:db8::1").getAddress());

        List<InetAddress> listed = new ArrayList<>(Arrays.asList(v4, v6));
        sorter.sort(listed, "media.video.example");
        // media.video.example is in ipv6_domains, so the IPv6 address moves ahead of the IPv4 one
        // that led the input.
        assertTrue(listed.get(0) instanceof Inet6Address);
        List<InetAddress> other = new ArrayList<>(Arrays.asList(v6, v4));
        sorter.sort(other, "other.video.example");
        // For a host outside the list the IPv4 address goes first, even though IPv6 led the input.
        assertTrue(other.get(0) instanceof Inet4Address);

        // Three failed IPv6 connects put the host over its fail rate: IPv4 goes first again.
        for (int i = 0; i < 3; i++) {
            listener.connectFailed(null, new InetSocketAddress(v6, 443), null, null, new IOException("refused"));
        }
        // The list is already IPv6-first from the earlier sort, so IPv4 leading now can only come
        // from the recorded failures.
        sorter.sort(listed, "media.video.example");
        assertTrue(listed.get(0) instanceof Inet4Address);

        // A newer config from the server is stored for the next start.
        dns.fetchRemoteConfig();
        long end = System.currentTimeMillis() + 10000;
        // The fetch answers asynchronously, so the loop idles the main looper to run posted work
        // every 20 ms. It stops when the stored value changes or after 10 seconds.
        while (stored.get(KEY).equals(config(5)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Upstamp 9 shows that the server's config replaced the seeded one with upstamp 5.
        assertEquals(9, new JSONObject(stored.get(KEY)).getJSONObject("content").getJSONObject("ipv6").getLong("upstamp"));
    }
}
