package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.StatisticsUtil;

/** What the profile pages take from the user's info. */
public class UserInfoUtils {

    /**
     * The nickname is still the one the server made up (the nickname flag is on), so the
     * nickname editor starts empty instead of offering it.
     */
    public static boolean shouldSkipDefaultNickname() {
        return StatisticsUtil.isNicknameFlagOn();
    }
}
