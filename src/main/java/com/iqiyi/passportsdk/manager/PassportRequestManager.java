package com.iqiyi.passportsdk.manager;

import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS code requests of the full account pages: a code of the page's biz type to the phone,
 * optionally with the token of a passed security check.
 */
public class PassportRequestManager {
    private static final PassportRequestManager INSTANCE = new PassportRequestManager();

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
}
