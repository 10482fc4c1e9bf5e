package org.velreren.net.callback;

/**
 * Callback without a result type (the result is delivered as Object).
 */
public interface KeepAliveCallback extends IHttpCallback<Object> {
}
