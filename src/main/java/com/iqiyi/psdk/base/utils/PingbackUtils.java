package com.iqiyi.psdk.base.utils;

/**
 * Passport statistics: show and click events of the login pages.
 */
public class PingbackUtils {
    public static void sendClick(String rseat, String rpage) {
        PsdkLog.log("PassportPingback", "click rseat=" + rseat + " rpage=" + rpage);
    }

    /** A block of a page was shown. */
    public static void sendBlockPingback(String block, String rpage) {
        PsdkLog.log("PassportPingback", "block=" + block + " rpage=" + rpage);
    }

    public static void sendShow(String rpage) {
        PsdkLog.log("PassportPingback", "show rpage=" + rpage);
    }

    /** A request of the page failed with these server codes. */
    public static void sendError(String rpage, String[] codes) {
        PsdkLog.log("PassportPingback", "error rpage=" + rpage + " codes=" + java.util.Arrays.toString(codes));
    }
}
