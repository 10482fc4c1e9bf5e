package org.velreren.net.exception;

import org.velreren.net.response.HttpResponse;

/**
 * A 4xx/5xx answer that may be retried up to retryLimit times.
 */
public class ServerErrorException extends HttpException {
    public final int statusCode;
    public final int retryLimit;

    public ServerErrorException(HttpResponse response, int statusCode, int retryLimit) {
        super(response, "server error " + statusCode);
        this.statusCode = statusCode;
        this.retryLimit = retryLimit;
    }
}
