package com.iqiyi.passportsdk.listener;

/**
 * Result of checking an SMS code: a login token, and whether the phone counts as the user's own.
 */
public interface PhoneCheckCallback {
    void onSuccess(String token, boolean verified);

    /** A refused code; codes P00180/P00182 come as "code#message". */
    void onFailure(String errorMsg);

    void onError(String error);

    void onNetworkError();
}
