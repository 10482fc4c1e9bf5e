package com.iqiyi.psdk.base.utils;

/** Page statistics of the account pages. */
public class StatHelper {
    public static void onPageShow(String rpage) {
        PingbackUtils.sendShow(rpage);
    }
}
