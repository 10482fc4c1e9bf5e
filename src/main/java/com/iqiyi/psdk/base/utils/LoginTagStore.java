package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PassportBase;

/**
 * The tag a login page leaves for the screens that finish its login (e.g. TAG_RE_WEIXIN_LOGIN for
 * a repeated WeChat login).
 */
public class LoginTagStore {
    private static final String SP_NAME = "psdk_login_tag";

    public static String getLoginTag() {
        return PassportBase.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("login_tag", "");
    }
}
