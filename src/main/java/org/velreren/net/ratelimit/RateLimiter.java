/*
 * Keeps, per URI path, an epoch-millisecond deadline before which requests are refused. check
 * throws for a blocked path and otherwise returns null; record turns a value in seconds into that
 * deadline.
 */
package org.velreren.net.ratelimit;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.Request;
import org.velreren.net.response.ResponseBuilder;

/**
 * Server-driven rate limit: the server's "rlmt2" header sets, per URI path, until when requests to it
 * are refused (value: seconds to wait).
 */
public class RateLimiter {
    public boolean sendRlmtReqWhenStart = true;
    /**
     * A concurrent map, so check and record may run on different threads without locking.
     */
    private final Map<String, Long> blockedUntil = new ConcurrentHashMap<>();

    public ResponseBuilder check(Request<?> request) throws ForbiddenByRateLimitException {
        Uri uri = request.getRateLimitUri();
        // A request without a rate-limit URI is never blocked.
        Long until = uri == null ? null : blockedUntil.get(uri.getPath());
        if (until != null && until > System.currentTimeMillis()) {
            throw new ForbiddenByRateLimitException("rate limited: " + uri.getPath());
        }
        return null;
    }

    public void record(Uri uri, String content) {
        if (uri == null || content == null) {
            return;
        }
        try {
            // For example, content " 30 " at time T stores T + 30000; 0 or a negative number
            // stores a time that is not in the future, which unblocks the path, and non-numeric
            // text leaves any earlier deadline in place.
            blockedUntil.put(uri.getPath(), System.currentTimeMillis() + Long.parseLong(content.trim()) * 1000);
        } catch (NumberFormatException ignored) {
        }
    }
}
