package org.velreren.net.dispatch;

import org.velreren.net.Request;

/**
 * Changes a request (URL, headers) before it is sent.
 */
public interface IHttpInterceptor {
    void intercept(Request<?> request);
}
