/*
 * Sends the passport SMS-code request, reporting A00000 as success and any other code or a network
 * failure to an AuthCodeCallback. It also reads two things a caller usually passes in: the stored
 * security-check token and the last picked area code. One shared instance serves every caller.
 */
package com.iqiyi.passportsdk.sms;

import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.RegionSpUtils;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Sends an SMS code of a request type, with the token of a passed security check. */
public class SmsCodeManager {
    private static final SmsCodeManager INSTANCE = new SmsCodeManager();

    public static SmsCodeManager getInstance() {
        return INSTANCE;
    }

    /** The token of the security check the server asked for last, or null. */
    public String getAuthToken() {
        // Read from LoginFlow on each call, so it follows whatever verify info the flow holds at
        // that moment.
        VerifyInfo info = LoginFlow.getInstance().getVerifyInfo();
        return info == null ? null : info.getToken();
    }

    /** The area code of the region picked last. */
    public String getAreaCode() {
        return RegionSpUtils.getAreaCode();
    }

    public void requestSmsCode(String areaCode, String phone, String imgCode, String imgToken, String authToken,
                               int requestType, final AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(requestType));
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("vcode", imgCode);
        params.put("vcode_token", imgToken);
        // The token param is added only when a check was passed; the image code and its token go
        // in as given, even when null.
        if (authToken != null) {
            params.put("token", authToken);
        }
        PassportRequester.getInstance().request("/passport/sms/send", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                // Only A00000 counts as sent; the server's code and msg go to onFailure unchanged.
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }
}
