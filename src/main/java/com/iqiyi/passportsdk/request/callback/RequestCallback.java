package com.iqiyi.passportsdk.request.callback;

/**
 * Result of one passport request: the parsed value, or the server's error code (a String) or a
 * network failure (null).
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Object error);
}
