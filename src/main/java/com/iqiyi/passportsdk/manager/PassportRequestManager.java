package com.iqiyi.passportsdk.manager;

import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.velreren.context.QyContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS code requests of the full account pages: a code of the page's biz type to the phone,
 * optionally with the token of a passed security check; and the bind of the device's own number
 * to the account.
 */
public class PassportRequestManager {
    private static final PassportRequestManager INSTANCE = new PassportRequestManager();
    private final UserState userState = new UserState();

    /** The account's state as the server last gave it (5: the bind page does not try the device's number). */
    public static class UserState {
        public int status;
    }

    public static PassportRequestManager getInstance() {
        return INSTANCE;
    }

    public void requestSmsCode(int bizType, String phone, String areaCode, SmsCodeCallback callback) {
        requestSmsCodeWithToken(bizType, phone, areaCode, null, callback);
    }

    public void requestSmsCodeWithToken(int bizType, String phone, String areaCode, String token, final SmsCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(bizType));
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        if (token != null) {
            params.put("token", token);
        }
        PassportRequester.getInstance().request("/passport/sms/send", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSmsSent();
                } else if ("P00174".equals(code)) {
                    callback.onOverLimit();
                } else {
                    if ("P00223".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        LoginFlow.getInstance().setVerifyInfo(data == null ? null
                                : new VerifyInfo(data.optInt("level"), data.optString("token")));
                    }
                    callback.onSmsFailed(code, response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onTimeout();
            }
        });
    }

    /** This server gives no account state, so it stays 0. */
    public UserState getUserState() {
        return userState;
    }

    /** The carrier check's signature of the device's number; with no carrier check on this device there is none. */
    public String getSignature() {
        return "";
    }

    public String getDeviceId() {
        return QyContext.getDeviceId(PassportBase.getContext());
    }

    /**
     * Binds the device's own number, vouched for by the carrier check's signature, to the
     * signed-in account.
     */
    public void bindPhone(String deviceId, String phone, String areaCode, String token, String sign, int bizType,
                          final BindPhoneCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        params.put("device_id", deviceId);
        params.put("cellphoneNumber", phone);
        params.put("area_code", areaCode);
        params.put("token", token);
        params.put("sign", sign);
        params.put("requestType", String.valueOf(bizType));
        PassportRequester.getInstance().request("/passport/phone/bind", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                if ("A00000".equals(code)) {
                    callback.onBindSuccess();
                } else {
                    callback.onBindFailed(code, response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onBindError();
            }
        });
    }
}
