package com.iqiyi.pui.verification;

/** The answer of an identity check by phone: G00000 passed, another code refused (with its message), or an SMS to send first. */
public interface PhoneVerificationCallback {
    void onNeedVerify(String sms);

    void onResult(String code, String msg);
}
