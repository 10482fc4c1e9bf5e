package org.velreren.net.ratelimit;

/**
 * A request refused by the rate limiter.
 */
public class ForbiddenByRateLimitException extends Exception {
    public ForbiddenByRateLimitException(String message) {
        super(message);
    }
}
