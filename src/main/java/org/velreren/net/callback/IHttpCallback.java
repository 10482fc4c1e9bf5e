/*
 * Receives either a request's parsed result or the exception it failed with.
 */
package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

public interface IHttpCallback<T> {
    void onResponse(T response);

    void onErrorResponse(HttpException exception);
}
