/*
 * Receives one request outcome: the response on success, otherwise the exception.
 */
package com.velreren.net.adapter;

public interface IHttpCallback<T> {
    void onResponse(T response);

    void onErrorResponse(Exception exception);
}
