/*
 * Receives subscription request outcomes; each method gets the request type that produced it.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

public interface SubscribeCallback {
    void onRequestFailed(int requestType);

    void onStateResult(int requestType, int state);

    void onSubscribeSuccess(int requestType);

    void onUnsubscribeSuccess(int requestType);
}
