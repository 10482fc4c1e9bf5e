/*
 * Each statistics call only writes one debug log line under the tag PassportPingback, with the
 * given rseat, block or rpage.
 */
package com.iqiyi.psdk.base.utils;

/** Passport statistics of the account pages: clicks and successes. */
public class Pingback {
    public static void click(String rseat, String block, String rpage) {
        PsdkLog.log("PassportPingback", "click rseat=" + rseat + " block=" + block + " rpage=" + rpage);
    }

    public static void show(String rpage) {
        PsdkLog.log("PassportPingback", "show rpage=" + rpage);
    }

    public static void success(String rpage) {
        PsdkLog.log("PassportPingback", "success rpage=" + rpage);
    }
}
