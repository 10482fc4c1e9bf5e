package com.iqiyi.psdk.base.utils;

/** Statistics of a login way: each attempt's start and end, and leaving its page. */
public class LoginStats {
    public static void start(String loginWay, String rpage) {
        PsdkLog.log("LoginStats", "start " + loginWay + " rpage=" + rpage);
    }

    public static void success(String loginWay) {
        PsdkLog.log("LoginStats", "success " + loginWay);
    }

    public static void fail(String loginWay) {
        PsdkLog.log("LoginStats", "fail " + loginWay);
    }

    public static void leavePage(String rpage) {
        PsdkLog.log("LoginStats", "leave " + rpage);
    }
}
