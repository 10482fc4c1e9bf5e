package com.velreren.zt.live.room.apiservice.http;

/**
 * A failed live API call: either the server answered with a code other than "A00000" (an API
 * error, with its code and message), or the request itself failed (a network error).
 */
public class APIException extends RuntimeException {

    private final String errorCode;
    private final boolean apiError;

    public APIException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.apiError = true;
    }

    public APIException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.errorCode = null;
        this.apiError = false;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** True when the server answered with an error code, false when the request failed. */
    public boolean isApiError() {
        return apiError;
    }
}
