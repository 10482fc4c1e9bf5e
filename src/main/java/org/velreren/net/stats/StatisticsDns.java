/*
 * Tracks recent connection outcomes in a time-ordered deque of (time, failed) pairs and reports
 * whether the failures stay within a limit. addSample appends a pair, then trims by count and age;
 * isHealthy sums the failure flags. The nested Listener feeds each okhttp connect success or
 * failure into one shared instance, and both methods synchronize on that instance.
 */
package org.velreren.net.stats;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayDeque;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Keeps the last sampleCount connection results within sampleWindow ms; unhealthy once more than
 * sampleLimit of them failed.
 */
public class StatisticsDns {
    private final int sampleCount;
    private final int sampleWindow;
    private final int sampleLimit;
    /**
     * Each element holds the epoch milliseconds and a flag that is 1 for a failure and 0 for a
     * success, oldest first.
     */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();

    public StatisticsDns(int sampleCount, int sampleWindow, int sampleLimit) {
        this.sampleCount = sampleCount;
        this.sampleWindow = sampleWindow;
        this.sampleLimit = sampleLimit;
    }

    public synchronized void addSample(boolean success) {
        long now = System.currentTimeMillis();
        samples.addLast(new long[]{now, success ? 0 : 1});
        // Trims from the front while the deque holds more than max(sampleCount, 1) samples or the
        // oldest is older than sampleWindow ms; the empty check stops peekFirst from returning
        // null once every sample is gone.
        while (samples.size() > Math.max(sampleCount, 1) || now - samples.peekFirst()[0] > sampleWindow) {
            samples.removeFirst();
            if (samples.isEmpty()) {
                break;
            }
        }
    }

    public synchronized boolean isHealthy() {
        int failures = 0;
        for (long[] s : samples) {
            failures += (int) s[1];
        }
        // Age is trimmed only in addSample, so without new samples old failures keep counting. For
        // example, with limit 1 and two failures among the kept samples, the result is false.
        return failures <= sampleLimit;
    }

    /** Feeds the connection results of every call into the samples. */
    public static class Listener implements EventListener.Factory {
        private final StatisticsDns dns;

        public Listener(StatisticsDns dns) {
            this.dns = dns;
        }

        @Override
        public EventListener create(Call call) {
            return new EventListener() {
                @Override
                public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                    dns.addSample(true);
                }

                @Override
                public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol,
                                          IOException ioe) {
                    // okhttp may try several routes for one call, so a single call can add several
                    // samples.
                    dns.addSample(false);
                }
            };
        }
    }
}
