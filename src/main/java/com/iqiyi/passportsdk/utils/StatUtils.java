package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.PingbackUtils;

/**
 * Pingbacks of the profile pages, which also tell whether the user's info was still unset
 * (realInfoFlag "0").
 */
public class StatUtils {

    public static void sendPageShow(String rpage, String realInfoFlag) {
        PingbackUtils.sendShow(rpage + " flag=" + realInfoFlag);
    }

    public static void sendClick(String rseat, String block, String rpage, String realInfoFlag) {
        PingbackUtils.sendClick(rseat + " block=" + block + " flag=" + realInfoFlag, rpage);
    }

    public static void sendPingback(String rseat, String rpage) {
        PingbackUtils.sendClick(rseat, rpage);
    }
}
