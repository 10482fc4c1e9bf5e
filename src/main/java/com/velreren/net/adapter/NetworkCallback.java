/*
 * Receives one outcome: the typed response, or the exception through onFailure.
 */
package com.velreren.net.adapter;

public interface NetworkCallback<T> {
    void onResponse(T response);

    void onFailure(Exception exception);
}
