package com.iqiyi.psdk.base;

import android.content.Context;

import com.iqiyi.passportsdk.callback.SwitchCallback;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.request.PassportRequester;

import java.util.HashMap;
import java.util.Map;

/** The passport core the account pages call: its context, the user and the account switch. */
public class PsdkCore {

    public static Context getContext() {
        return PassportBase.getContext();
    }

    /** The user signed in until now (the one a switch leaves). */
    public static UserInfo getLastUserInfo() {
        return PassportBase.getCurrentUser();
    }

    /**
     * Logs in as the account of the one-time token; once in, the session left behind ends on the
     * server.
     */
    public static void switchAccount(String token, final SwitchCallback callback) {
        final String oldCookie = UserData.getAuthcookie();
        loginWithToken(token, new SwitchCallback() {
            @Override
            public void onSuccess() {
                if (!oldCookie.isEmpty()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("authcookie", oldCookie);
                    PassportRequester.getInstance().request("/passport/logout", params, null);
                }
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** Logs in as the account of the one-time token (see PassportApi.getToken). */
    public static void loginWithToken(String token, final SwitchCallback callback) {
        LoginRequestHelper.loginWithCode(token, new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }
}
