package com.iqiyi.passportsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.PassportBase;

/** The passport's own settings on the device: how the last login went, the inspection's extra data. */
public class PassportPrefs {
    private static final String SP_NAME = "psdk_prefs";

    private static SharedPreferences sp() {
        return PassportBase.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 0: by SMS code. */
    public static void setLoginWay(int way) {
        sp().edit().putInt("login_way", way).apply();
    }

    public static String getInspectExtra() {
        return sp().getString("inspect_extra", "");
    }
}
