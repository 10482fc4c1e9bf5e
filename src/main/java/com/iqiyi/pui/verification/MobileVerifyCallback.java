package com.iqiyi.pui.verification;

/** How the carrier's one-key check of the device's own number ended. */
public interface MobileVerifyCallback {
    /** The device's number, masked. */
    void onSuccess(String maskMobile);

    void onFailed(String code, String msg);
}
