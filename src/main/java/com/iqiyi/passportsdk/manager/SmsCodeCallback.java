package com.iqiyi.passportsdk.manager;

/** How an SMS code request ended. */
public interface SmsCodeCallback {
    void onSmsSent();

    /** The server was not reached. */
    void onTimeout();

    /** The phone has had too many codes today (P00174). */
    void onOverLimit();

    void onSmsFailed(String code, String msg);
}
