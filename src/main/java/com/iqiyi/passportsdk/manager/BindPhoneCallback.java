package com.iqiyi.passportsdk.manager;

/** How binding the device's own number to the account ended: bound, refused (code, message), or the server not reached. */
public interface BindPhoneCallback {
    void onBindSuccess();

    void onBindFailed(String failCode, String error);

    void onBindError();
}
