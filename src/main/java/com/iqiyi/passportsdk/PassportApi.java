package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.request.PassportRequester;
import com.iqiyi.psdk.base.utils.UserDataManager;

import app.webview.helper.CommonWebViewHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport entry points for the app: login state, the current user and logout.
 */
public abstract class PassportApi {
    private static final PassportApi INSTANCE = new PassportApi() {
    };

    public static PassportApi getInstance() {
        return INSTANCE;
    }

    /** The passport help: the app's online customer service. */
    public void openHelp(Context context) {
        CommonWebViewHelper.getInstance().openOnlineService(context, -1, null, null);
    }

    /**
     * Logs in with the auth code the QR poll handed back once the scanning device confirmed: a
     * one-time login token, like the one a checked SMS code gives.
     */
    public static void loginByQrToken(String authCode, AuthCodeCallback callback) {
        LoginRequestHelper.loginWithCode(authCode, callback);
    }

    /**
     * Trades the key of an account this device signed in with (see UserDataManager) for a
     * one-time token that logs that account in.
     */
    public static void getToken(String optKey, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("opt_key", optKey);
        PassportRequester.getInstance().request("/passport/optkey/token", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if ("A00000".equals(response.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("token"));
                } else {
                    callback.onFailed(response.optString("code"), response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError(null);
            }
        });
    }

    public static UserInfo getCurrentUser() {
        return PassportBase.getCurrentUser();
    }

    public static boolean isLogin() {
        return PassportBase.isLogin();
    }

    public static void logout() {
        logout(true);
    }

    /**
     * Logs the user out here at once; with notifyServer the server also drops the auth cookie.
     */
    public static void logout(boolean notifyServer) {
        if (!PassportBase.isLogin()) {
            return;
        }
        if (notifyServer) {
            Map<String, String> params = new HashMap<>();
            params.put("authcookie", UserData.getAuthcookie());
            PassportRequester.getInstance().request("/passport/logout", params, null);
        }
        UserDataManager.instance.saveLastLogoutUser();
        PassportBase.setCurrentUser(new UserInfo());
    }
}
