package org.velreren.video.module.icommunication;

/** Asynchronous answer of a module call. */
public abstract class Callback<T> {
    public abstract void onSuccess(T result);

    public void onFail(Object error) {
    }
}
