/*
 * Logs a phone's user in through the passport requester against the local passport handler, and
 * blocks until the SDK reports a login. A code is requested first, then waitFor polls until the
 * handler has recorded one for this phone, and that same code is sent back for checking. The token
 * from a passing check feeds loginWithCode. Every callback ignores failures, so a broken step
 * shows only at the final wait on isLogin.
 */
package com.iqiyi.pexui;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.listener.PhoneCheckCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.request.PassportRequester;

import localserver.PassportHandler;

/** Logs the phone's user in as the SMS login page does: code sent, code checked, token login. */
public final class SmsTestLogin {
    private SmsTestLogin() {
    }

    public static void login(final String phone) throws InterruptedException {
        // an earlier test's user may still be signed in: the wait for isLogin below must wait for this phone's login
        PassportApi.logout(false);
        // The callbacks are empty because a sent code is detected through the handler, not through
        // this reply.
        PassportRequester.getInstance().requestSmsCode(1, "86", phone, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Object error) {
            }
        });
        // The code is read from the handler, so this wait must end before the next line reads it
        // again.
        waitFor(() -> PassportHandler.sentCode("86", phone) != null);
        PassportRequester.getInstance().sendAuthCode(1, "86", phone, PassportHandler.sentCode("86", phone), new PhoneCheckCallback() {
            @Override
            public void onSuccess(String token, boolean verified) {
                // Runs only after the server has accepted the code and handed back a token.
                LoginRequestHelper.loginWithCode(token, new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String code, String error) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        waitFor(PassportApi::isLogin);
    }
}
