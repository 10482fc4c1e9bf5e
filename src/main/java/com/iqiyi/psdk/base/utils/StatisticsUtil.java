package com.iqiyi.psdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.PassportBase;

/**
 * Records how a login ended: a new account on the user's own phone counts as a registration.
 */
public class StatisticsUtil {
    public static void recordRegister(boolean ownMobile) {
        PsdkLog.log("PassportStat", ownMobile ? "sms login, own mobile" : "sms login");
    }

    /** Whether the SMS login just done made a new account. */
    public static void setLoginNewUser(boolean newUser) {
        PsdkLog.log("PassportStat", newUser ? "sms login, new user" : "sms login, existing user");
    }

    /** The nickname is still unset by the user (the server's made-up one). */
    public static boolean isNicknameFlagOn() {
        return sp().getBoolean("nickname_flag", false);
    }

    public static void setNicknameFlag(boolean on) {
        sp().edit().putBoolean("nickname_flag", on).apply();
    }

    /** The signature is still unset by the user. */
    public static boolean isIntroFlagOn() {
        return sp().getBoolean("intro_flag", false);
    }

    public static void setIntroFlag(boolean on) {
        sp().edit().putBoolean("intro_flag", on).apply();
    }

    /** The editors' hints as a JSON array: [{"msg": nickname hint}, {"msg": signature hint}]. */
    public static String getEditInfoTips() {
        return sp().getString("edit_info_tips", "[]");
    }

    private static SharedPreferences sp() {
        return PassportBase.getContext().getSharedPreferences("psdk_statistics", Context.MODE_PRIVATE);
    }
}
