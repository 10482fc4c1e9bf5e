/*
 * Reads single fields of the current user's login response through PassportBase, mapping both a
 * logged-out state and a null field to an empty string, so these getters never return null.
 */
package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The logged-in user's fields; each is empty while nobody is logged in.
 */
public class UserData {

    /**
     * Null whenever isLogin is false, even if the current user carries a response.
     */
    private static UserInfo.LoginResponse response() {
        return PassportBase.isLogin() ? PassportBase.getCurrentUser().getLoginResponse() : null;
    }

    public static String getAuthcookie() {
        UserInfo.LoginResponse r = response();
        return r == null || r.cookie_qencry == null ? "" : r.cookie_qencry;
    }

    public static String getUserId() {
        UserInfo.LoginResponse r = response();
        return r == null || r.uid == null ? "" : r.uid;
    }

    public static String getUserIcon() {
        UserInfo.LoginResponse r = response();
        return r == null || r.icon == null ? "" : r.icon;
    }

    public static String getUserName() {
        UserInfo.LoginResponse r = response();
        return r == null || r.uname == null ? "" : r.uname;
    }
}
