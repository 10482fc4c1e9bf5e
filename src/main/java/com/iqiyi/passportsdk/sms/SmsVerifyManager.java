package com.iqiyi.passportsdk.sms;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the SMS code the user typed on a code page, and the requests that take such a code:
 * bind a phone to the account, log in with the code. Keeps the token of the last checked code
 * and the login check under way (loginType).
 */
public class SmsVerifyManager {
    private static final SmsVerifyManager INSTANCE = new SmsVerifyManager();

    private int loginType;
    private String token;

    public static SmsVerifyManager getInstance() {
        return INSTANCE;
    }

    /** The check a login asked for: 1 account protect, 2 login, 3 device, 4 account code, 5 trusted device, 0 none. */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** The token the last right code gave. */
    public String getToken() {
        return token;
    }

    /** Checks the code sent to the phone for the scene (the code's request type). */
    public void verifySmsCode(String areaCode, String code, String phone, int scene, final AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(scene));
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", code);
        PassportRequester.getInstance().request("/passport/sms/verify", params, new Answer(callback) {
            @Override
            protected void onOk(JSONObject data) {
                token = data == null ? null : data.optString("token");
                callback.onSuccess();
            }
        });
    }

    /** Logs in with a code sent for a new user's first login (request type 3). */
    public void verifyXsbSmsCode(String areaCode, String phone, String code, final AuthCodeCallback callback) {
        verifySmsCode(areaCode, code, phone, 3, new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                LoginRequestHelper.loginWithCode(token, callback);
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onFailure(code, error);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** Binds the phone, checked by the code sent to it, to the signed-in account. */
    public void bindPhone(boolean isUnicomAph, String areaCode, String phone, String code, String extra,
                          AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authCode", code);
        bind(areaCode, phone, params, callback);
    }

    /** Binds the phone, checked by a token of a passed phone check, to the signed-in account. */
    public void bindPhoneByToken(String areaCode, String phone, String token, AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        bind(areaCode, phone, params, callback);
    }

    private void bind(final String areaCode, final String phone, Map<String, String> params, final AuthCodeCallback callback) {
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        PassportRequester.getInstance().request("/passport/phone/bind", params, new Answer(callback) {
            @Override
            protected void onOk(JSONObject data) {
                setUserPhone(areaCode, phone);
                callback.onSuccess();
            }
        });
    }

    /** The signed-in user now has this phone. */
    public static void setUserPhone(String areaCode, String phone) {
        com.iqiyi.passportsdk.model.UserInfo user = PassportBase.getCurrentUser();
        user.getLoginResponse().area_code = areaCode;
        user.getLoginResponse().phone = phone;
        PassportBase.setCurrentUser(user);
    }

    /** A passport answer: A00000 goes to onOk with its data, any other code to onFailure. */
    public abstract static class Answer implements PassportRequester.Callback {
        private final AuthCodeCallback callback;

        public Answer(AuthCodeCallback callback) {
            this.callback = callback;
        }

        protected abstract void onOk(JSONObject data);

        @Override
        public void onResponse(JSONObject response) {
            String code = response.optString("code");
            if ("A00000".equals(code)) {
                onOk(response.optJSONObject("data"));
            } else {
                callback.onFailure(code, response.optString("msg"));
            }
        }

        @Override
        public void onNetworkError() {
            callback.onNetworkError();
        }
    }
}
