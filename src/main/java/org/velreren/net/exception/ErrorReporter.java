/*
 * Logs a failed request and passes it to NetworkConfig's error reporting, either as a thrown error
 * or as a bare status code.
 */
package org.velreren.net.exception;

import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;

/**
 * Hands request failures to the error listener set in the network config.
 */
public class ErrorReporter {
    public static void report(Request<?> request, Throwable e) {
        RequestLog.warn("request %s failed: %s", request.getUrlString(), e);
        // Any other Throwable becomes the cause of a new HttpException, so the config receives an
        // HttpException in both methods.
        NetworkConfig.getInstance().reportError(request, e instanceof HttpException
                ? (HttpException) e : new HttpException(e));
    }

    public static void report(Request<?> request, int statusCode) {
        RequestLog.warn("request %s failed with status %d", request.getUrlString(), statusCode);
        // No response exists here, so the exception carries only a message such as "status 503".
        NetworkConfig.getInstance().reportError(request, new HttpException("status " + statusCode));
    }
}
