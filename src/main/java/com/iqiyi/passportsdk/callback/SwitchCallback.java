package com.iqiyi.passportsdk.callback;

/** Result of logging in as another account with its token. */
public interface SwitchCallback {
    void onSuccess();

    void onFailed(String code, String message);

    void onNetworkError();
}
