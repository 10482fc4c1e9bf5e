package org.velreren.net.okhttp;

import org.velreren.net.Request;

/**
 * Adds the request's trace point as a header, so the server can join its logs to the request.
 */
final class TraceHeaders {
    static okhttp3.Request apply(okhttp3.Request okRequest, Request<?> request) {
        String tracePoint = request.getTracePoint();
        if (tracePoint == null) {
            return okRequest;
        }
        return okRequest.newBuilder().header("trace-point", tracePoint).build();
    }
}
