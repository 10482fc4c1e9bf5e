package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PassportBase;

/**
 * Keeps the last login type, so the login pages can offer it first next time.
 */
public class LoginTypeRecorder {
    private static final String SP_NAME = "psdk_login_type";

    public static void save(String loginType) {
        PassportBase.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("last_login_type", loginType).apply();
    }
}
