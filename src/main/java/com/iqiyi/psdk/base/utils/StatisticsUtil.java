package com.iqiyi.psdk.base.utils;

/**
 * Records how a login ended: a new account on the user's own phone counts as a registration.
 */
public class StatisticsUtil {
    public static void recordRegister(boolean ownMobile) {
        PsdkLog.log("PassportStat", ownMobile ? "sms login, own mobile" : "sms login");
    }
}
