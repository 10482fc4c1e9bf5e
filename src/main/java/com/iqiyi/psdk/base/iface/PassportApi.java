package com.iqiyi.psdk.base.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport server calls made before a login.
 */
public class PassportApi {

    /**
     * Asks whether the phone already has an account: onSuccess(true/false); a refusal gives its
     * message (or code), a network failure null.
     */
    public static void checkPhone(String areaCode, String phone, final RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        PassportRequester.getInstance().request("/passport/phone/check", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                if ("A00000".equals(response.optString("code"))) {
                    callback.onSuccess(response.optBoolean("data"));
                } else {
                    String msg = response.optString("msg");
                    callback.onFailure(TextUtils.isEmpty(msg) ? response.optString("code") : msg);
                }
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        });
    }
}
