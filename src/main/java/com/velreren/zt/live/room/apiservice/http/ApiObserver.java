package com.velreren.zt.live.room.apiservice.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a live API call. A server error code goes to onApiError (then onResultError,
 * onBusinessError), a failed request to onNetworkError (then onRequestFailed, onSystemError);
 * both end in onFailure. Subclasses override the step they care about.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof APIException ? (APIException) e : new APIException(e));
    }

    public void onError(APIException e) {
        if (e.isApiError()) {
            onApiError(e);
        } else {
            onNetworkError(e);
        }
    }

    public void onApiError(APIException e) {
        onResultError(e);
    }

    public void onResultError(APIException e) {
        onBusinessError(e);
    }

    public void onBusinessError(APIException e) {
        onFailure(e);
    }

    public void onNetworkError(APIException e) {
        onRequestFailed(e);
    }

    public void onRequestFailed(APIException e) {
        onSystemError(e);
    }

    public void onSystemError(APIException e) {
        onFailure(e);
    }

    public void onFailure(APIException e) {
    }
}
