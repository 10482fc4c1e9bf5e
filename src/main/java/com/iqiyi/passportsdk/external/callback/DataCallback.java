package com.iqiyi.passportsdk.external.callback;

/** Answer of a passport data request: the data, or what went wrong. */
public abstract class DataCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFailed(Object obj);
}
