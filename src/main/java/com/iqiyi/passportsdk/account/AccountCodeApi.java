package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.sms.SmsVerifyManager;
import com.iqiyi.psdk.base.LoginRequestHelper;

/**
 * Login to one account of several by the SMS code sent to their phone: the code gives a login
 * token, the token logs in.
 */
public class AccountCodeApi {

    /** onSuccess gets the login token; onFailure the server's message, or null when it was not reached. */
    public void verifyCode(String accountKey, String code, String areaCode, String phone, final RequestCallback callback) {
        SmsVerifyManager.getInstance().verifySmsCode(areaCode, code, phone, 4, new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(SmsVerifyManager.getInstance().getToken());
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onFailure(error);
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        });
    }

    public void loginByToken(String token, AuthCodeCallback callback) {
        LoginRequestHelper.loginWithCode(token, callback);
    }
}
