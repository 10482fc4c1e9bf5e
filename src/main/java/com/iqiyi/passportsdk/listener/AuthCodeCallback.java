package com.iqiyi.passportsdk.listener;

/**
 * Result of logging in with a verified SMS token.
 */
public interface AuthCodeCallback {
    void onSuccess();

    void onFailure(String code, String error);

    void onNetworkError();
}
