/*
 * Fills one StatisticsEntity with the phases of an okhttp call. Each start event stores
 * System.nanoTime; the matching end event stores its own time and the difference in milliseconds.
 * The call's URL, server address, protocol, TLS version, status and body sizes are recorded as
 * they become known. callEnd and callFailed both finish the entity with the total duration and the
 * wall-clock end time. Events from several calls sent to one instance would overwrite each other's
 * fields.
 */
package org.velreren.net.stats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Writes the timings and result of one call into its {@link StatisticsEntity}.
 */
public class StatisticsEventListener extends EventListener {
    private final String statsHost;
    private final String statsAppId;
    /**
     * Created with the listener and filled in place; getEntity returns this same object, so
     * readers see values as they are written.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    public StatisticsEventListener(String statsHost, String statsAppId) {
        this.statsHost = statsHost;
        this.statsAppId = statsAppId;
    }

    public StatisticsEntity getEntity() {
        return entity;
    }

    @Override
    public void callStart(Call call) {
        entity.url = call.request().url().toString();
        entity.method = call.request().method();
        entity.scheme = call.request().url().scheme();
        // Two clocks are kept: nanoTime for durations and currentTimeMillis for the wall-clock
        // start and end times.
        entity.callStartNanos = System.nanoTime();
        entity.startTime = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        entity.dnsStartNanos = System.nanoTime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        entity.dnsEndNanos = System.nanoTime();
        // Integer division truncates: a start at 5,000,000 ns and an end at 17,900,000 ns give 12
        // ms.
        entity.dnsDuration = (entity.dnsEndNanos - entity.dnsStartNanos) / 1000000;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        entity.connectStartNanos = System.nanoTime();
        entity.serverIp = address.getAddress() == null ? "" : address.getAddress().getHostAddress();
    }

    @Override
    public void secureConnectStart(Call call) {
        entity.secureStartNanos = System.nanoTime();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        entity.secureEndNanos = System.nanoTime();
        entity.secureConnectDuration = (entity.secureEndNanos - entity.secureStartNanos) / 1000000;
        if (handshake != null) {
            entity.tlsVersion = handshake.tlsVersion().javaName();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        // If a route fails and another is tried, a later connectStart overwrites the start time,
        // so the duration covers only the last attempt.
        entity.connectEndNanos = System.nanoTime();
        entity.connectDuration = (entity.connectEndNanos - entity.connectStartNanos) / 1000000;
        // String.valueOf turns a null protocol into "null" instead of throwing.
        entity.protocol = String.valueOf(protocol);
    }

    @Override
    public void requestHeadersStart(Call call) {
        entity.requestStartNanos = System.nanoTime();
    }

    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        entity.requestHeaderEndNanos = System.nanoTime();
        // Measured from the time stored by requestHeadersStart.
        entity.requestHeaderDuration = (entity.requestHeaderEndNanos - entity.requestStartNanos) / 1000000;
    }

    @Override
    public void requestBodyStart(Call call) {
        entity.requestBodyStartNanos = System.nanoTime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        entity.requestBodyEndNanos = System.nanoTime();
        entity.requestBodyLength = byteCount;
        entity.requestBodyDuration = (entity.requestBodyEndNanos - entity.requestBodyStartNanos) / 1000000;
    }

    @Override
    public void responseHeadersStart(Call call) {
        entity.responseStartNanos = System.nanoTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        entity.responseHeaderEndNanos = System.nanoTime();
        entity.responseHeaderDuration = (entity.responseHeaderEndNanos - entity.responseStartNanos) / 1000000;
        // A later responseHeadersEnd overwrites the status code, so only the last response's code
        // remains.
        entity.respCode = response.code();
    }

    @Override
    public void responseBodyStart(Call call) {
        entity.responseBodyStartNanos = System.nanoTime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        entity.responseBodyEndNanos = System.nanoTime();
        entity.responseBodyLength = byteCount;
        entity.responseBodyDuration = (entity.responseBodyEndNanos - entity.responseBodyStartNanos) / 1000000;
    }

    @Override
    public void callEnd(Call call) {
        finish();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The exception and its message, which may be null, are kept alongside the timings.
        entity.exception = ioe;
        entity.errorMessage = ioe.getMessage();
        finish();
    }

    private void finish() {
        entity.callEndNanos = System.nanoTime();
        entity.endTime = System.currentTimeMillis();
        // Spans callStart to callEnd or callFailed; for example, 1,000,000 to 251,000,000 ns gives
        // 250 ms.
        entity.callDuration = (entity.callEndNanos - entity.callStartNanos) / 1000000;
    }
}
