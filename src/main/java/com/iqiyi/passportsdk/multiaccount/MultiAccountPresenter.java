/*
 * Drives two passport requests for a multi-account view: a check whether the signed-in phone holds
 * several accounts, and a switch that trades a chosen uid for a login token and logs in with it.
 * Both send the auth cookie read from the current user's login response. Results go back through
 * the view given at construction or through the caller's AuthCodeCallback.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the passport server about the signed-in phone's accounts, and logs in to the one chosen. */
public class MultiAccountPresenter implements MultiAccountContract.Presenter {
    private final MultiAccountContract.ViewCallback view;

    public MultiAccountPresenter(MultiAccountContract.ViewCallback view) {
        this.view = view;
    }

    /** The view gets the result, or null (one account) when the server gives none. */
    @Override
    public void checkMultiAccount() {
        PassportRequester.getInstance().request("/passport/multi_account/check", cookie(), new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Any code but A00000, or a success without data, reports null, the same as a
                // network error.
                if (!"A00000".equals(response.optString("code")) || data == null) {
                    view.onCheckResult(null);
                    return;
                }
                MultiAccountResult result = new MultiAccountResult();
                // Missing fields read as false or an empty string, so a partial answer still
                // yields a result; mainAccount stays null when main_account is absent.
                result.isMultiAccount = data.optBoolean("multi_account");
                JSONObject main = data.optJSONObject("main_account");
                if (main != null) {
                    result.mainAccount = new MultiAccountResult.AccountInfo();
                    result.mainAccount.uid = main.optString("uid");
                    result.mainAccount.userName = main.optString("uname");
                    result.mainAccount.phoneNumber = main.optString("phone");
                }
                view.onCheckResult(result);
            }

            @Override
            public void onNetworkError() {
                view.onCheckResult(null);
            }
        });
    }

    /** The server gives a login token for the account, which logs in. */
    @Override
    public void switchLogin(String uid, final AuthCodeCallback callback) {
        // cookie() builds a new map on each call, so the uid added here stays out of other
        // requests.
        Map<String, String> params = cookie();
        params.put("uid", uid);
        PassportRequester.getInstance().request("/passport/multi_account/switch", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // On success the token goes to loginWithCode with the same callback, so the
                // caller's result comes from the login itself.
                if ("A00000".equals(response.optString("code")) && data != null) {
                    LoginRequestHelper.loginWithCode(data.optString("token"), callback);
                } else {
                    callback.onFailure(response.optString("code"), response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    @Override
    public void chooseAccount(String uid) {
        // Makes no request: the choice goes back to the view through onLoginFailed with null code
        // and error, the form the contract uses for a chosen uid.
        view.onLoginFailed(null, null, uid);
    }

    private static Map<String, String> cookie() {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        return params;
    }
}
