package com.iqiyi.passportsdk.sms;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;

/** How changing the account's phone ended; the server may first ask for a security check. */
public interface ChangePhoneCallback extends AuthCodeCallback {
    void onNeedVerify();
}
