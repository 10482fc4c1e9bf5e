/*
 * Result-or-error pair made only through the success and error factories. isSuccess tests only
 * error, so a success whose result is null still counts as one. intermediate and fromCache are
 * mutable flags set after creation.
 */
package org.velreren.net;

import org.velreren.net.exception.HttpException;

/**
 * Parsed result of one request: either a result or an error, with the HTTP status.
 */
public class NetworkResponse<T> {
    public final T result;
    public final HttpException error;
    public final int statusCode;
    /**
     * Both flags start false; parseNetworkResponse copies fromCache from the raw response.
     */
    public boolean intermediate = false;
    public boolean fromCache = false;

    private NetworkResponse(T result, HttpException error, int statusCode) {
        this.result = result;
        this.error = error;
        this.statusCode = statusCode;
    }

    public static <T> NetworkResponse<T> success(T result, int statusCode) {
        return new NetworkResponse<>(result, null, statusCode);
    }

    public static <T> NetworkResponse<T> error(HttpException error, int statusCode) {
        return new NetworkResponse<>(null, error, statusCode);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
