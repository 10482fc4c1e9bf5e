package com.iqiyi.passportsdk.thirdparty;

/**
 * Outcome of a third-party (WeChat, QQ) login, reported to the page that started it.
 */
public interface ThirdpartyLoginCallback {
    void beforeLogin();

    void onSuccess();

    void onFailed();

    void onRequireVerification();

    void onRequireH5Verification();

    void onUnprotectedDeviceLogin(String fenceUrl);

    void onRequirePhoneBinding();

    void onErrorMessage(String code, String msg);

    void onConfirmRequired(String url, String aauthToken);
}
