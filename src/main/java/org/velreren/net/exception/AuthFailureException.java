package org.velreren.net.exception;

import org.velreren.net.response.HttpResponse;

/**
 * A 401/403 answer, or a body that could not be built.
 */
public class AuthFailureException extends HttpException {
    public AuthFailureException(HttpResponse response) {
        super(response, "auth failure");
    }
}
