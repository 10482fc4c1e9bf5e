package com.iqiyi.passportsdk;

import android.text.TextUtils;

import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QR login: a token the passport server issues for the QR code, and its state while another
 * device scans and confirms it.
 */
public class QrLoginApi {

    /**
     * A new QR token; type "1" ties it to the account given. A failure gives the server's message
     * (a String) or null for a network failure.
     */
    public static void requestQrCode(String type, String account, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        PassportRequester.getInstance().request("/passport/qr/token", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if ("A00000".equals(response.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("token"));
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

    /**
     * The token's state: once the scanning device confirmed, the auth code that logs in here;
     * before, the server's code (P01006: scanned, not confirmed yet), or null for a network failure.
     */
    public static void checkQrStatus(String token, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        PassportRequester.getInstance().request("/passport/qr/check", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if ("A00000".equals(response.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("authcode"));
                } else {
                    callback.onFailure(response.optString("code"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        });
    }
}
