/*
 * Fans out okhttp call events: each overridden method loops over the listener array and calls the
 * same method on each element with the same arguments. Listeners run one after another on the
 * thread that raised the event, in array order. Any EventListener method not overridden here keeps
 * the base class's empty body, so that event reaches none of the listeners.
 */
package org.velreren.net.stats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes every event of a call on to the given listeners, in order.
 */
public class StatisticsListenerAdapter extends EventListener {
    /**
     * Stored as given, without copying, so later changes to the passed array are seen by later
     * events.
     */
    private final EventListener[] listeners;

    /**
     * An empty array is allowed and turns every event into a no-op.
     */
    public StatisticsListenerAdapter(EventListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void callStart(Call call) {
        // A listener that throws ends the loop, so the listeners after it miss that event.
        for (EventListener l : listeners) l.callStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener l : listeners) l.dnsStart(call, domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        for (EventListener l : listeners) l.dnsEnd(call, domainName, list);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        for (EventListener l : listeners) l.connectStart(call, address, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener l : listeners) l.secureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener l : listeners) l.secureConnectEnd(call, handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        for (EventListener l : listeners) l.connectEnd(call, address, proxy, protocol);
    }

    /**
     * Forwarding connectFailed lets StatisticsDns.Listener count failed connections.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
        for (EventListener l : listeners) l.connectFailed(call, address, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        for (EventListener l : listeners) l.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener l : listeners) l.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener l : listeners) l.requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener l : listeners) l.requestHeadersEnd(call, request);
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener l : listeners) l.requestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener l : listeners) l.requestBodyEnd(call, byteCount);
    }

    /**
     * Forwarded even though StatisticsEventListener does not override it, so any other listener in
     * the array can react to request-level failures.
     */
    @Override
    public void requestFailed(Call call, IOException ioe) {
        for (EventListener l : listeners) l.requestFailed(call, ioe);
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener l : listeners) l.responseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener l : listeners) l.responseHeadersEnd(call, response);
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener l : listeners) l.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener l : listeners) l.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        for (EventListener l : listeners) l.responseFailed(call, ioe);
    }

    @Override
    public void callEnd(Call call) {
        for (EventListener l : listeners) l.callEnd(call);
    }

    /**
     * A DnsCache placed among the listeners drops the failing host's cached answer when this
     * reaches it.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener l : listeners) l.callFailed(call, ioe);
    }
}
