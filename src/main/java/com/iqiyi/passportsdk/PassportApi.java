package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.request.PassportRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport entry points for the app: login state, the current user and logout.
 */
public abstract class PassportApi {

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
        PassportBase.setCurrentUser(new UserInfo());
    }
}
