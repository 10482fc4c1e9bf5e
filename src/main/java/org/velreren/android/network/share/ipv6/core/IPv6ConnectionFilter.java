/*
 * Tracks IPv6 connection successes and failures per host name, and judges whether each host's
 * failure rate is still within the allowed maximum. recordResult creates a host's counters on
 * first use and increments one of them. shouldUseIPv6 compares the host's rate with the limit. The
 * counters live in a concurrent map with atomic longs, so recording and checking may run on
 * different threads.
 */
package org.velreren.android.network.share.ipv6.core;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.android.network.share.util.AddressUtils;

public class IPv6ConnectionFilter {
    private ConcurrentHashMap<String, HostStats> hostStats;
    private double maxFailRate;

    public IPv6ConnectionFilter(double maxFailRate) {
        hostStats = new ConcurrentHashMap<String, HostStats>();
        // A limit outside 0..1, or NaN, leaves 0.0, so any failure among three or more attempts
        // rejects IPv6.
        this.maxFailRate = 0.0;
        if (maxFailRate >= 0.0 && maxFailRate <= 1.0) {
            this.maxFailRate = maxFailRate;
        }
    }

    public boolean shouldUseIPv6(String host) {
        HostStats stats = hostStats.get(host);
        if (stats == null) {
            return true;
        }

        // Example: with a limit of 0.3, one failure in three attempts gives 0.333, so IPv6 is no
        // longer preferred; one failure in four gives 0.25, so it still is.
        return stats.getFailRate() <= maxFailRate;
    }

    public void recordResult(InetSocketAddress address, boolean success) {
        if (!AddressUtils.isIpv6Address(address)) {
            return;
        }
        String host = address.getHostName();

        HostStats stats = hostStats.get(host);
        if (stats == null) {
            stats = new HostStats(host);
            // Two threads may create counters for the same new host; putIfAbsent keeps the first,
            // and the other thread adopts it.
            HostStats p = hostStats.putIfAbsent(host, stats);
            if (p != null) {
                stats = p;
            }
        }

        if (success) {
            stats.recordSuccess();
        } else {
            stats.recordFailure();
        }
    }

    static class HostStats {
        AtomicLong successCount;
        AtomicLong failCount;
        String host;

        public HostStats(String host) {
            successCount = new AtomicLong(0);
            failCount = new AtomicLong(0);
            this.host = null;
            this.host = host;
        }

        public float getFailRate() {
            long sum = getRequestCount();
            if (sum == 0) {
                return 0;
            }

            // too few samples to judge the host
            if (sum < 3) {
                return 0;
            }

            float rate = (float) failCount.get() / sum;
            IPv6Logger.log("IPv6ConnectionStatistics", "Host: " + host + ", fail rate = " + rate + ", fail time = " + failCount.get());

            return rate;
        }

        public long getRequestCount() {
            long sum = successCount.get() + failCount.get();
            IPv6Logger.log("IPv6ConnectionStatistics", "Host: " + host + ", request sum = " + sum);

            return sum;
        }

        public void recordFailure() {
            failCount.incrementAndGet();
        }

        public void recordSuccess() {
            successCount.incrementAndGet();
        }
    }
}
