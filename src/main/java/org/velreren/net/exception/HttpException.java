/*
 * Exception type of the request layer; it holds an optional HttpResponse and a network time taken
 * from it.
 */
package org.velreren.net.exception;

import org.velreren.net.response.HttpResponse;

/**
 * Failure of a request; carries the server's response when there was one.
 */
public class HttpException extends Exception {
    /**
     * Null when the exception is built from a message or a cause alone; it is public and final, so
     * callers can also read it without the getter.
     */
    public final HttpResponse networkResponse;
    /**
     * Only the constructor that takes the response alone sets this, from response.ttl; every other
     * constructor leaves it at 0.
     */
    private long networkTimeMs;

    public HttpException() {
        networkResponse = null;
    }

    public HttpException(HttpResponse response) {
        networkResponse = response;
        // A null response leaves the time at 0 instead of failing.
        if (response != null) {
            networkTimeMs = response.ttl;
        }
    }

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(HttpResponse response, String message) {
        super(message);
        networkResponse = response;
    }

    public HttpException(HttpResponse response, Throwable cause) {
        super(cause);
        networkResponse = response;
    }

    public HttpResponse getNetworkResponse() {
        return networkResponse;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
