package com.iqiyi.mall.rainbow.sdks.tracker;

import com.iqiyi.mall.rainbow.analytics.PingbackSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-view tracking of the older pages (the content home, the H5 page fragment, the debug tab):
 * each view goes out as a custom pingback event named by the page.
 */
public class EventTracker {

    public static final String PAGE_CONTENT = "content";

    public static void trackPage(String page, Map<String, String> params) {
        PingbackSender.sendCustomEvent(page, params == null ? new HashMap<String, String>() : params);
    }

    /** The debug tab's "pingback test" button. */
    public static void sendTest() {
        trackPage("test", null);
    }
}
