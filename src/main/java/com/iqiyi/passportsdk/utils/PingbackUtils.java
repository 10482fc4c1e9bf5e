package com.iqiyi.passportsdk.utils;

/**
 * Passport pingbacks that name only the block (show) or the seat (click).
 */
public class PingbackUtils {
    public static void showPingback(String rpage) {
        com.iqiyi.psdk.base.utils.PingbackUtils.sendShow(rpage);
    }

    public static void clickPingback(String rseat) {
        com.iqiyi.psdk.base.utils.PingbackUtils.sendClick(rseat, "");
    }
}
