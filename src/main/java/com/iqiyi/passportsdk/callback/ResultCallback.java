package com.iqiyi.passportsdk.callback;

/**
 * Answer of a passport request that yields a value: the value, the server's refusal (its code and
 * message), or no answer at all.
 */
public abstract class ResultCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailed(String code, String message);

    public abstract void onNetworkError(Throwable e);
}
